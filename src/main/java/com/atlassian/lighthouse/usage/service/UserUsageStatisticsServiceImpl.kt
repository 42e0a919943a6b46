/*
 * Declares the implementation of UserUsageStatisticsService, built by constructor injection from
 * eight collaborators: audit retention settings, cached audit usage, an executor factory, a clock,
 * the time zone and user managers, cached alert status counts and a user reference provider.
 */
package com.atlassian.lighthouse.usage.service

import com.atlassian.audit.api.AuditRetentionConfigService
import com.atlassian.lighthouse.database.dao.CachingUserAlertStatusCountsManager
import com.atlassian.sal.api.executor.ThreadLocalDelegateExecutorFactory
import com.atlassian.sal.api.timezone.TimeZoneManager
import com.atlassian.sal.api.user.UserManager
import java.time.Instant
import java.util.function.Supplier

/**
 * The clock is a Supplier of Instant, so whoever builds the service chooses the time source.
 */
class UserUsageStatisticsServiceImpl(
    private val auditRetentionConfigService: AuditRetentionConfigService,
    private val cachingAuditUsageService: CachingAuditUsageService,
    private val threadLocalDelegateExecutorFactory: ThreadLocalDelegateExecutorFactory,
    private val clock: Supplier<Instant>,
    private val timeZoneManager: TimeZoneManager,
    private val cachingUserAlertStatusCountsManager: CachingUserAlertStatusCountsManager,
    private val userManager: UserManager,
    private val userReferenceProvider: UserReferenceProvider,
) : UserUsageStatisticsService
