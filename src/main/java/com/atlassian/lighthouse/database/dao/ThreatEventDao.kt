/*
 * Keeps an ActiveObjects handle and a ThreatEntityMapper, both passed in at construction.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.lighthouse.database.mapper.ThreatEntityMapper

class ThreatEventDao(
    private val activeObjects: ActiveObjects,
    private val threatEntityMapper: ThreatEntityMapper,
)
