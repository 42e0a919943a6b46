/*
 * Exposes host services to this plugin's Spring context. Each of the first nineteen beans asks
 * importOsgiService for the host's registered service of one interface, and the last seven build
 * project objects directly. Other configuration classes receive these beans by type.
 * transactionHandler shows the pattern: Spring fills its ActiveObjects parameter from the
 * activeObjects() bean.
 */
package com.atlassian.lighthouse.config.imports

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.audit.api.AuditRetentionConfigService
import com.atlassian.audit.api.AuditSearchService
import com.atlassian.audit.api.AuditService
import com.atlassian.cache.CacheManager
import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.config.system.SystemPropertyProvider
import com.atlassian.lighthouse.database.transactions.TransactionHandler
import com.atlassian.lighthouse.notification.mail.MailServiceInterface
import com.atlassian.lighthouse.service.ThreatEventEntityFactory
import com.atlassian.lighthouse.service.user.SecurityUserService
import com.atlassian.lighthouse.service.user.UserDetailsFinder
import com.atlassian.lighthouse.usage.service.UserReferenceProvider
import com.atlassian.plugin.PluginAccessor
import com.atlassian.plugins.osgi.javaconfig.OsgiServices.importOsgiService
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

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The host's services that CoreBeanConfig and RestBeanConfig take, imported from the host, and the
 * project's beans that neither of them builds.
 */
@Configuration
open class CoreImportServiceConfig {

    /**
     * The persistence handle behind TransactionHandler. AlertDao, ScheduleJobDao and
     * ThreatEventDao also take an ActiveObjects in their constructors.
     */
    @Bean
    open fun activeObjects() = importOsgiService(ActiveObjects::class.java)

    @Bean
    open fun auditService() = importOsgiService(AuditService::class.java)

    @Bean
    open fun auditSearchService() = importOsgiService(AuditSearchService::class.java)

    @Bean
    open fun auditRetentionConfigService() = importOsgiService(AuditRetentionConfigService::class.java)

    /**
     * CachingUserAlertStatusCountsManager and CachingAuditUsageService take this type.
     */
    @Bean
    open fun cacheManager() = importOsgiService(CacheManager::class.java)

    /**
     * DailyAnalyticsEventPublisher posts each DailyAnalyticsEvent to this bus;
     * AnalyticsEventPublisher and AuditNotificationEventPublisher also take it.
     */
    @Bean
    open fun eventPublisher() = importOsgiService(EventPublisher::class.java)

    @Bean
    open fun pluginAccessor() = importOsgiService(PluginAccessor::class.java)

    /**
     * PluginInfo reads productId from this service's platformId on every access.
     */
    @Bean
    open fun applicationProperties() = importOsgiService(ApplicationProperties::class.java)

    @Bean
    open fun threadLocalDelegateExecutorFactory() = importOsgiService(ThreadLocalDelegateExecutorFactory::class.java)

    @Bean
    open fun darkFeatureManager() = importOsgiService(DarkFeatureManager::class.java)

    @Bean
    open fun i18nResolver() = importOsgiService(I18nResolver::class.java)

    @Bean
    open fun localeResolver() = importOsgiService(LocaleResolver::class.java)

    /**
     * WebSudoEnforcerService calls enforceSystemAdmin on this before it hands the request to the
     * web sudo manager.
     */
    @Bean
    open fun permissionEnforcer() = importOsgiService(PermissionEnforcer::class.java)

    @Bean
    open fun timeZoneManager() = importOsgiService(TimeZoneManager::class.java)

    /**
     * RestBeanConfig passes this to AlertDtoMapper, which looks up alert users' profiles through
     * it.
     */
    @Bean
    open fun userManager() = importOsgiService(UserManager::class.java)

    @Bean
    open fun webSudoManager() = importOsgiService(WebSudoManager::class.java)

    /**
     * DailyAnalyticsScheduleJobRunner registers its repeating analytics job through this service.
     */
    @Bean
    open fun schedulerService() = importOsgiService(SchedulerService::class.java)

    @Bean
    open fun soyTemplateRenderer() = importOsgiService(SoyTemplateRenderer::class.java)

    @Bean
    open fun webResourceUrlProvider() = importOsgiService(WebResourceUrlProvider::class.java)

    /**
     * Wraps each block given to inTransaction in a transaction on the imported ActiveObjects
     * service.
     */
    @Bean
    open fun transactionHandler(activeObjects: ActiveObjects) = TransactionHandler(activeObjects)

    /**
     * Supplies JVM system properties to PropertyHelper, which LighthouseConfig reads its two
     * settings through.
     */
    @Bean
    open fun systemPropertyProvider() = SystemPropertyProvider()

    @Bean
    open fun securityUserService() = SecurityUserService()

    /**
     * An anonymous object implementing MailServiceInterface. That interface declares no members,
     * so the object has nothing to override.
     */
    @Bean
    open fun mailServiceInterface() = object : MailServiceInterface {}

    @Bean
    open fun userDetailsFinder() = UserDetailsFinder()

    @Bean
    open fun userReferenceProvider() = UserReferenceProvider()

    @Bean
    open fun threatEventEntityFactory() = ThreatEventEntityFactory()
}
