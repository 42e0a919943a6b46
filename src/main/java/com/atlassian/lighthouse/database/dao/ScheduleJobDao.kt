/*
 * Keeps the ActiveObjects handle it is constructed with.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.activeobjects.external.ActiveObjects

class ScheduleJobDao(
    private val activeObjects: ActiveObjects,
)
