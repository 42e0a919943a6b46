/*
 * Keeps the host AuditSearchService, CacheManager and TimeZoneManager it is built with as private
 * properties.
 */
package com.atlassian.lighthouse.usage.service

import com.atlassian.audit.api.AuditSearchService
import com.atlassian.cache.CacheManager
import com.atlassian.sal.api.timezone.TimeZoneManager

class CachingAuditUsageService(
    private val auditSearchService: AuditSearchService,
    private val cacheManager: CacheManager,
    private val timeZoneManager: TimeZoneManager,
)
