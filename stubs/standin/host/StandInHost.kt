// Stand-in for the host product that loads the plugin: it registers its services in memory and
// opens the plugin's Spring context. main() is the README's start command.
package standin.host

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.audit.api.AuditRetentionConfigService
import com.atlassian.audit.api.AuditSearchService
import com.atlassian.audit.api.AuditService
import com.atlassian.cache.CacheManager
import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.config.CoreBeanConfig
import com.atlassian.lighthouse.config.RestBeanConfig
import com.atlassian.lighthouse.database.entities.AlertAO
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType
import com.atlassian.lighthouse.service.event.DailyAnalyticsEvent
import com.atlassian.plugin.Plugin
import com.atlassian.plugin.PluginAccessor
import com.atlassian.plugin.event.events.PluginDisablingEvent
import com.atlassian.plugin.event.events.PluginEnabledEvent
import com.atlassian.plugins.osgi.javaconfig.OsgiServices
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
import java.util.concurrent.TimeUnit
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class StandInHost(users: Map<String, String> = emptyMap()) {
    val activeObjects = InMemoryActiveObjects()
    val eventPublisher = HostEventPublisher()
    val schedulerService = HostSchedulerService()
    val userSession = HostUserSession()
    private val userManager = HostUserManager(users, System.getProperty("host.baseUrl", "http://localhost:8080"))

    fun start(): AnnotationConfigApplicationContext {
        val settings = SystemPropertySettings()
        mapOf(
            ActiveObjects::class.java to activeObjects,
            EventPublisher::class.java to eventPublisher,
            SchedulerService::class.java to schedulerService,
            PermissionEnforcer::class.java to userSession,
            WebSudoManager::class.java to userSession,
            UserManager::class.java to userManager,
            I18nResolver::class.java to BundleI18nResolver(),
            ApplicationProperties::class.java to settings,
            TimeZoneManager::class.java to settings,
            AuditService::class.java to object : AuditService {},
            AuditSearchService::class.java to object : AuditSearchService {},
            AuditRetentionConfigService::class.java to object : AuditRetentionConfigService {},
            CacheManager::class.java to object : CacheManager {},
            PluginAccessor::class.java to object : PluginAccessor {},
            ThreadLocalDelegateExecutorFactory::class.java to object : ThreadLocalDelegateExecutorFactory {},
            DarkFeatureManager::class.java to object : DarkFeatureManager {},
            LocaleResolver::class.java to object : LocaleResolver {},
            SoyTemplateRenderer::class.java to object : SoyTemplateRenderer {},
            WebResourceUrlProvider::class.java to object : WebResourceUrlProvider {},
        ).forEach { (type, service) -> OsgiServices.register(type, service) }
        return AnnotationConfigApplicationContext(CoreBeanConfig::class.java, RestBeanConfig::class.java)
    }

    fun stop(context: AnnotationConfigApplicationContext) {
        context.close()
        schedulerService.shutdown()
    }

    /** Stores an alert row as the host's database would hold it. */
    fun storeAlert(type: AlertType, status: AlertStatus, created: Instant, userKey: String?): AlertAO =
        activeObjects.create(
            AlertAO::class.java,
            mapOf(
                "UUID" to UUID.randomUUID().toString(),
                "ALERT_TYPE" to type.id,
                "STATUS" to status.name,
                "CREATED" to created.toEpochMilli(),
                "USER_KEY" to userKey,
            ),
        )

    /**
     * The plugin made here sets only its key, while a Plugin from a real host also carries its
     * name, state, module descriptors and class loader.
     */
    fun pluginOfKey(key: String) = object : Plugin {
        override val key = key
    }
}

fun main() {
    val host = StandInHost(mapOf("admin" to "Ada Admin"))
    val context = host.start()
    println("Security plugin started in the stand-in host with ${context.beanDefinitionCount} beans")

    val now = Instant.now()
    host.storeAlert(AlertType.ADMIN_GROUP_DELETED, AlertStatus.OPEN, now.minusSeconds(7200), "admin")
    host.storeAlert(AlertType.APP_INSTALLED, AlertStatus.OPEN, now.minusSeconds(3600), "admin")
    host.storeAlert(AlertType.APP_INSTALLED, AlertStatus.RESOLVED, now, null)

    val printer = EventPrinter()
    host.eventPublisher.register(printer)
    val plugin = host.pluginOfKey(context.getBean(PluginInfo::class.java).bundleName)
    host.eventPublisher.publish(PluginEnabledEvent(plugin))
    checkNotNull(printer.await(DailyAnalyticsEvent::class.java, 10, TimeUnit.SECONDS)) { "The daily analytics job did not run" }
    host.eventPublisher.publish(PluginDisablingEvent(plugin))

    host.stop(context)
    println("Security plugin stopped")
}
