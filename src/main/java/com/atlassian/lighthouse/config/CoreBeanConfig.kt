/*
 * Wires the plugin's core services as Spring singletons: DAOs built on ActiveObjects, entity
 * mappers and managers, alert and threat handling, mail and audit notification, analytics
 * publishing with a daily scheduled job, usage statistics, and configuration drawn from system
 * properties. Each @Bean method receives its dependencies as parameters, which the container
 * resolves by type, or by name where a @Qualifier is given, so the order of the methods here does
 * not matter. The audit consumer is built around the handler service, which holds the detectors,
 * the deactivation service and the alert service. Parameters that no method here produces must
 * exist as beans elsewhere in the context.
 */
package com.atlassian.lighthouse.config

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.audit.api.AuditConsumer
import com.atlassian.audit.api.AuditRetentionConfigService
import com.atlassian.audit.api.AuditSearchService
import com.atlassian.audit.api.AuditService
import com.atlassian.cache.CacheManager
import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.config.imports.CoreImportServiceConfig
import com.atlassian.lighthouse.config.system.LighthouseConfig
import com.atlassian.lighthouse.config.system.PropertyHelper
import com.atlassian.lighthouse.config.system.SystemPropertyProvider
import com.atlassian.lighthouse.database.dao.AlertDao
import com.atlassian.lighthouse.database.dao.AlertManager
import com.atlassian.lighthouse.database.dao.AlertStatisticsManager
import com.atlassian.lighthouse.database.dao.CachingUserAlertStatusCountsManager
import com.atlassian.lighthouse.database.dao.ScheduleJobDao
import com.atlassian.lighthouse.database.dao.ScheduleJobManager
import com.atlassian.lighthouse.database.dao.ThreatEventDao
import com.atlassian.lighthouse.database.mapper.AlertEntityMapper
import com.atlassian.lighthouse.database.mapper.ScheduleJobEntityMapper
import com.atlassian.lighthouse.database.mapper.ThreatEntityMapper
import com.atlassian.lighthouse.database.transactions.TransactionHandler
import com.atlassian.lighthouse.i18n.EmailAlertTypeI18nMapper
import com.atlassian.lighthouse.notification.AuditNotificationEventPublisher
import com.atlassian.lighthouse.notification.AuditNotificationService
import com.atlassian.lighthouse.notification.NotificationService
import com.atlassian.lighthouse.notification.mail.MailServiceInterface
import com.atlassian.lighthouse.notification.template.MailTemplateFactory
import com.atlassian.lighthouse.notification.template.MailTemplateRenderer
import com.atlassian.lighthouse.notification.template.TemplateParametersService
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.lighthouse.resource.EmailResourceProvider
import com.atlassian.lighthouse.security.consumer.SecurityAuditConsumer
import com.atlassian.lighthouse.security.detector.CommonDetectionFunctions
import com.atlassian.lighthouse.security.detector.ThreatDetector
import com.atlassian.lighthouse.security.service.AlertDeactivationService
import com.atlassian.lighthouse.security.service.AlertService
import com.atlassian.lighthouse.security.service.AuditEventHandlerService
import com.atlassian.lighthouse.security.service.WebSudoEnforcerService
import com.atlassian.lighthouse.service.ThreatEventEntityFactory
import com.atlassian.lighthouse.service.event.AnalyticsEventPublisher
import com.atlassian.lighthouse.service.event.DailyAnalyticsEventPublisher
import com.atlassian.lighthouse.service.event.EventToThreatsService
import com.atlassian.lighthouse.service.feature.flagging.DefaultFeatureFlagService
import com.atlassian.lighthouse.service.feature.flagging.FeatureFlagService
import com.atlassian.lighthouse.service.scheduler.DailyAnalyticsScheduleJobRunner
import com.atlassian.lighthouse.service.scheduler.LighthouseScheduleLauncher
import com.atlassian.lighthouse.service.statistics.AlertStatisticsService
import com.atlassian.lighthouse.service.user.SecurityUserService
import com.atlassian.lighthouse.service.user.UserDetailsFinder
import com.atlassian.lighthouse.usage.service.CachingAuditUsageService
import com.atlassian.lighthouse.usage.service.UserReferenceProvider
import com.atlassian.lighthouse.usage.service.UserUsageStatisticsService
import com.atlassian.lighthouse.usage.service.UserUsageStatisticsServiceImpl
import com.atlassian.plugin.PluginAccessor
import com.atlassian.plugins.osgi.javaconfig.conditions.product.RefappOnly
import com.atlassian.sal.api.ApplicationProperties
import com.atlassian.sal.api.executor.ThreadLocalDelegateExecutorFactory
import com.atlassian.sal.api.features.DarkFeatureManager
import com.atlassian.sal.api.message.I18nResolver
import com.atlassian.sal.api.message.LocaleResolver
import com.atlassian.sal.api.permission.PermissionEnforcer
import com.atlassian.sal.api.timezone.TimeZoneManager
import com.atlassian.sal.api.user.UserManager
import com.atlassian.sal.api.websudo.WebSudoManager
import com.atlassian.scheduler.SchedulerService
import com.atlassian.soy.renderer.SoyTemplateRenderer
import com.atlassian.webresource.api.WebResourceUrlProvider

import java.time.Instant
import java.util.UUID
import java.util.function.Supplier

import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Conditional
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration
@Import(CoreImportServiceConfig::class)
open class CoreBeanConfig {

    @Bean
    open fun alertDeactivationService(lighthouseConfig: LighthouseConfig): AlertDeactivationService {
        return AlertDeactivationService(lighthouseConfig)
    }

    /**
     * The detector list is resolved through the qualifier "threatDetectors". In the reference
     * application that is the empty list defined below; otherwise beans carrying that qualifier
     * must be defined outside this class, or injection fails at startup.
     */
    @Bean
    open fun auditEventHandlerService(alertDeactivationService: AlertDeactivationService,
                                      alertService: AlertService,
                                      @Qualifier("threatDetectors") threatDetectors: List<ThreatDetector>): AuditEventHandlerService {
        return AuditEventHandlerService(alertDeactivationService, alertService, threatDetectors)
    }

    /**
     * Receives the same ThreatEntityMapper singleton that threatEventDao receives, so both use one
     * mapper instance.
     */
    @Bean
    open fun alertEntityMapper(threatEntityMapper: ThreatEntityMapper) = AlertEntityMapper(threatEntityMapper)

    /**
     * Like threatEventDao and scheduleJobDao, this DAO is built directly on the ActiveObjects
     * bean.
     */
    @Bean
    open fun alertDao(activeObjects: ActiveObjects) = AlertDao(activeObjects)

    @Bean
    open fun analyticsEventPublisher(eventPublisher: EventPublisher, pluginInfo: PluginInfo)
            = AnalyticsEventPublisher(eventPublisher, pluginInfo)

    /**
     * The transaction handler is selected by the bean name "transactionHandler" rather than by
     * type alone.
     */
    @Bean
    open fun alertManager(alertDao: AlertDao,
                          alertEntityMapper: AlertEntityMapper,
                          threatEventDao: ThreatEventDao,
                          analyticsEventPublisher: AnalyticsEventPublisher,
                          @Qualifier("transactionHandler") transactionHandler: TransactionHandler): AlertManager {
        // The clock and the id generator are passed as functions, so each call reads the current
        // time in epoch milliseconds and yields a fresh random UUID string, rather than values
        // fixed when the bean was built.
        return AlertManager(alertDao, alertEntityMapper, threatEventDao,
                { Instant.now().toEpochMilli() }, transactionHandler,
                { UUID.randomUUID().toString() }, analyticsEventPublisher)
    }

    /**
     * Declared with the concrete caching type, which is the type userUsageStatisticsService asks
     * for. It shares the CacheManager bean with cachingAuditUsageService.
     */
    @Bean
    open fun userAlertStatusCountsManager(
            alertManager: AlertManager, cacheManager: CacheManager, timeZoneManager: TimeZoneManager
    ): CachingUserAlertStatusCountsManager {
        return CachingUserAlertStatusCountsManager(alertManager, cacheManager, timeZoneManager)
    }

    /**
     * Requesting this bean pulls in notificationService, and with it the audit notification
     * service, the mail template factory and the security user service.
     */
    @Bean
    open fun alertService(alertManager: AlertManager, notificationService: NotificationService): AlertService {
        return AlertService(alertManager, notificationService)
    }

    @Bean
    open fun emailAlertTypeI18nMapper(i18nResolver: I18nResolver): EmailAlertTypeI18nMapper {
        return EmailAlertTypeI18nMapper(i18nResolver)
    }

    /**
     * The audit notification service is given the event publisher built in
     * auditNotificationEventPublisher, the audit API service and the i18n resolver for message
     * text.
     */
    @Bean
    open fun auditNotificationService(auditNotificationEventPublisher: AuditNotificationEventPublisher,
                                      auditService: AuditService,
                                      i18nResolver: I18nResolver): AuditNotificationService {
        return AuditNotificationService(auditNotificationEventPublisher, auditService, i18nResolver)
    }

    @Bean
    open fun threatEntityMapper() = ThreatEntityMapper()

    @Bean
    open fun commonDetectionFunctions(securityUserService: SecurityUserService) =
            CommonDetectionFunctions(securityUserService)


    @Bean
    open fun threatEventDao(activeObjects: ActiveObjects, threatEntityMapper: ThreatEntityMapper)
            = ThreatEventDao(activeObjects, threatEntityMapper)

    /**
     * PluginInfo is injected into the analytics publishers, the mail template beans, the email
     * resource provider and the schedule launcher, so changing its constructor affects all of
     * them.
     */
    @Bean
    open fun pluginInfo(pluginAccessor: PluginAccessor, applicationProperties: ApplicationProperties) =
            PluginInfo(pluginAccessor, applicationProperties)

    /**
     * Registered under the name "lighthouse-security-consumer" and declared as the AuditConsumer
     * interface, so injection by type sees the audit API type rather than SecurityAuditConsumer.
     */
    @Bean("lighthouse-security-consumer")
    open fun securityAuditConsumer(auditEventHandlerService: AuditEventHandlerService): AuditConsumer =
            SecurityAuditConsumer(auditEventHandlerService)

    /**
     * In the reference application no threat detectors are registered.
     */
    @Bean("threatDetectors")
    @Conditional(RefappOnly::class)
    open fun refappThreatDetectors() = emptyList<ThreatDetector>()

    /**
     * The explicit name "notificationService" matches the name Spring would derive from the method
     * anyway.
     */
    @Bean("notificationService")
    open fun notificationService(auditNotificationService: AuditNotificationService,
                                 mailServiceInterface: MailServiceInterface,
                                 mailTemplateFactory: MailTemplateFactory,
                                 securityUserService: SecurityUserService): NotificationService {
        return NotificationService(auditNotificationService, mailServiceInterface, mailTemplateFactory,
                securityUserService)
    }

    /**
     * Parameters are injected by type, so their order here is independent of the constructor
     * order.
     */
    @Bean
    open fun mailTemplateFactory(
            i18nResolver: I18nResolver, emailAlertTypeI18nMapper: EmailAlertTypeI18nMapper,
            pluginInfo: PluginInfo, templateParametersService: TemplateParametersService
    ): MailTemplateFactory {
        // The constructor takes the i18n mapper first and the resolver second, which is the
        // reverse of the parameter list above.
        return MailTemplateFactory(
                emailAlertTypeI18nMapper, i18nResolver, pluginInfo, templateParametersService
        )
    }

    /**
     * The SecurityUserService parameter is named userService here, which does not matter because
     * it is resolved by type.
     */
    @Bean
    open fun templateParametersService(
            i18nResolver: I18nResolver, localeResolver: LocaleResolver, pluginInfo: PluginInfo,
            userDetailsFinder: UserDetailsFinder, timeZoneManager: TimeZoneManager,
            userService: SecurityUserService, lighthouseConfig: LighthouseConfig
    ): TemplateParametersService {
        // The product id and the security group name are read once here and passed as plain
        // values, so the service keeps whatever PluginInfo and LighthouseConfig reported when this
        // bean was created.
        return TemplateParametersService(
                i18nResolver, localeResolver, pluginInfo.productId, lighthouseConfig.securityGroupName, userService,
                timeZoneManager, userDetailsFinder
        )
    }

    @Bean
    open fun mailTemplateRenderer(
            emailAlertTypeI18nMapper: EmailAlertTypeI18nMapper, soyTemplateRenderer: SoyTemplateRenderer,
            emailResourceProvider: EmailResourceProvider
    ): MailTemplateRenderer {
        return MailTemplateRenderer(emailAlertTypeI18nMapper, soyTemplateRenderer, emailResourceProvider)
    }

    /**
     * Here the TransactionHandler is resolved by type alone, whereas alertManager names the bean
     * explicitly.
     */
    @Bean
    open fun alertStatisticsManager(alertDao: AlertDao, transactionHandler: TransactionHandler) =
            AlertStatisticsManager(alertDao, transactionHandler)

    /**
     * Joins the alert statistics manager with the daily analytics publisher. The job runner below
     * receives this service.
     */
    @Bean
    open fun alertStatisticsService(alertStatisticsManager: AlertStatisticsManager,
                                    dailyAnalyticsEventPublisher: DailyAnalyticsEventPublisher) =
            AlertStatisticsService(alertStatisticsManager, dailyAnalyticsEventPublisher)

    @Bean
    open fun auditNotificationEventPublisher(
            eventPublisher: EventPublisher, pluginInfo: PluginInfo
    ) = AuditNotificationEventPublisher(eventPublisher, pluginInfo)

    @Bean
    open fun dailyAnalyticsEventPublisher(eventPublisher: EventPublisher, pluginInfo: PluginInfo) =
            DailyAnalyticsEventPublisher(eventPublisher, pluginInfo)

    /**
     * The runner also gets the schedule job manager and LighthouseConfig, so it depends on the
     * configuration chain at the end of this class.
     */
    @Bean
    open fun dailyAnalyticsScheduleJobRunner(alertStatisticsService: AlertStatisticsService,
                                             scheduleJobManager: ScheduleJobManager,
                                             schedulerService: SchedulerService,
                                             lighthouseConfig: LighthouseConfig) =
            DailyAnalyticsScheduleJobRunner(alertStatisticsService, scheduleJobManager, schedulerService, lighthouseConfig)

    /**
     * The bean is named dailyAnalyticsScheduleLauncher after the method, but its type is
     * LighthouseScheduleLauncher. It receives the event publisher and the runner built just above.
     */
    @Bean
    open fun dailyAnalyticsScheduleLauncher(eventPublisher: EventPublisher,
                                            pluginInfo: PluginInfo,
                                            scheduleService: SchedulerService,
                                            dailyAnalyticsScheduleJobRunner: DailyAnalyticsScheduleJobRunner) =
            LighthouseScheduleLauncher(eventPublisher, pluginInfo, scheduleService, dailyAnalyticsScheduleJobRunner)

    @Bean
    open fun scheduleJobDao(activeObjects: ActiveObjects) = ScheduleJobDao(activeObjects)

    /**
     * Has no dependencies and is only consumed by scheduleJobManager.
     */
    @Bean
    open fun scheduleJobEntityMapper() = ScheduleJobEntityMapper()

    /**
     * The manager receives ActiveObjects directly, in addition to the DAO that already wraps it.
     */
    @Bean
    open fun scheduleJobManager(activeObjects: ActiveObjects,
                                scheduleJobDao: ScheduleJobDao,
                                scheduleJobEntityMapper: ScheduleJobEntityMapper) =
            ScheduleJobManager(activeObjects, scheduleJobDao, scheduleJobEntityMapper)

    /**
     * Combines the audit search API with the shared cache manager and the time zone manager. The
     * bean is typed as the caching class that userUsageStatisticsService requests.
     */
    @Bean
    open fun cachingAuditUsageService(auditSearchService: AuditSearchService,
                                      cacheManager: CacheManager,
                                      timeZoneManager: TimeZoneManager): CachingAuditUsageService {
        return CachingAuditUsageService(auditSearchService, cacheManager, timeZoneManager)
    }

    /**
     * Declared as the UserUsageStatisticsService interface, so other beans can only inject it by
     * that type, not by the implementation class.
     */
    @Bean
    open fun userUsageStatisticsService(
            auditRetentionConfigService: AuditRetentionConfigService,
            cachingAuditUsageService: CachingAuditUsageService,
            threadLocalDelegateExecutorFactory: ThreadLocalDelegateExecutorFactory,
            timeZoneManager: TimeZoneManager,
            cachingUserAlertStatusCountsManager: CachingUserAlertStatusCountsManager,
            userManager: UserManager,
            userReferenceProvider: UserReferenceProvider
    ): UserUsageStatisticsService {
        // The constructor expects a java.util.function.Supplier, so the clock is wrapped
        // explicitly. Each get() returns the current Instant.
        return UserUsageStatisticsServiceImpl(
                auditRetentionConfigService,
                cachingAuditUsageService,
                threadLocalDelegateExecutorFactory,
                Supplier { Instant.now() },
                timeZoneManager,
                cachingUserAlertStatusCountsManager,
                userManager,
                userReferenceProvider
        )
    }

    /**
     * Built from PluginInfo and the web resource URL provider, and consumed by
     * mailTemplateRenderer.
     */
    @Bean
    open fun emailResourceProvider(
            pluginInfo: PluginInfo, webResourceUrlProvider: WebResourceUrlProvider
    ): EmailResourceProvider {
        return EmailResourceProvider(pluginInfo, webResourceUrlProvider)
    }

    /**
     * Depends only on the entity factory, which no method here produces, so that factory must be
     * defined elsewhere in the context.
     */
    @Bean
    open fun eventToThreatsService(
            threatEventEntityFactory: ThreatEventEntityFactory
    ): EventToThreatsService {
        return EventToThreatsService(threatEventEntityFactory)
    }

    /**
     * First link of the configuration chain, from system properties to PropertyHelper to
     * LighthouseConfig.
     */
    @Bean
    open fun propertyHelper(systemPropertyProvider: SystemPropertyProvider): PropertyHelper {
        return PropertyHelper(systemPropertyProvider)
    }

    /**
     * LighthouseConfig is consumed by alertDeactivationService, templateParametersService and
     * dailyAnalyticsScheduleJobRunner, so all three must be created after it.
     */
    @Bean
    open fun lighthouseConfig(propertyHelper: PropertyHelper) = LighthouseConfig(propertyHelper)

    /**
     * Exposed only as the FeatureFlagService interface, backed by the default implementation over
     * the dark feature manager.
     */
    @Bean
    open fun featureFlagService(darkFeatureManager: DarkFeatureManager): FeatureFlagService {
        return DefaultFeatureFlagService(darkFeatureManager)
    }

    /**
     * The bean name userPermissionService comes from the method, while its type,
     * WebSudoEnforcerService, is inferred from the expression body. Consumers must inject it by
     * that concrete type or by that name.
     */
    @Bean
    open fun userPermissionService(permissionEnforcer: PermissionEnforcer, webSudoManager: WebSudoManager)
            = WebSudoEnforcerService(permissionEnforcer, webSudoManager)

}
