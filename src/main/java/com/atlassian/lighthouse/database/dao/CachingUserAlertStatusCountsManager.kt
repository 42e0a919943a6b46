/*
 * Holds the AlertManager, CacheManager and TimeZoneManager it is built with as private properties.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.cache.CacheManager
import com.atlassian.sal.api.timezone.TimeZoneManager

class CachingUserAlertStatusCountsManager(
    private val alertManager: AlertManager,
    private val cacheManager: CacheManager,
    private val timeZoneManager: TimeZoneManager,
)
