/*
 * Built from an ActiveObjects handle, a ScheduleJobDao and a ScheduleJobEntityMapper, each kept as
 * a private property.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.lighthouse.database.mapper.ScheduleJobEntityMapper

class ScheduleJobManager(
    private val activeObjects: ActiveObjects,
    private val scheduleJobDao: ScheduleJobDao,
    private val scheduleJobEntityMapper: ScheduleJobEntityMapper,
)
