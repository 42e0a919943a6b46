/*
 * Reacts to plugin lifecycle events so that the daily analytics job runs only while this app's
 * plugin is enabled. afterPropertiesSet subscribes the bean to the event publisher, which must
 * happen before any event can arrive, and destroy unsubscribes it. When the matching plugin is
 * enabled, the job runner is registered with the scheduler and its job is scheduled. When that
 * plugin starts disabling, the runner is unregistered. Failures in either step are logged and
 * never rethrown.
 */
package com.atlassian.lighthouse.service.scheduler

import com.atlassian.event.api.EventListener
import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.plugin.event.events.PluginDisablingEvent
import com.atlassian.plugin.event.events.PluginEnabledEvent
import com.atlassian.scheduler.SchedulerService
import java.lang.invoke.MethodHandles
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.DisposableBean
import org.springframework.beans.factory.InitializingBean

open class LighthouseScheduleLauncher(
    private val eventPublisher: EventPublisher,
    pluginInfo: PluginInfo,
    private val scheduleService: SchedulerService,
    private val dailyAnalyticsScheduleJobRunner: DailyAnalyticsScheduleJobRunner
) : InitializingBean, DisposableBean {

    /**
     * Compared with each event's plugin key so that events for other plugins are ignored.
     */
    private val lighthousePluginKey = pluginInfo.bundleName

    override fun afterPropertiesSet() {
        eventPublisher.register(this)
    }

    override fun destroy() {
        eventPublisher.unregister(this)
    }

    @EventListener
    fun pluginStartup(event: PluginEnabledEvent) {
        if (event.plugin.key == lighthousePluginKey) {
            onAppStart()
        }
    }

    @EventListener
    fun pluginShutdown(event: PluginDisablingEvent) {
        if (event.plugin.key == lighthousePluginKey) {
            onAppShutdown()
        }
    }

    private fun onAppStart() {
        try {
            // The runner is registered under its key before scheduling, so that a runner already
            // exists for the job's key.
            scheduleService.registerJobRunner(DailyAnalyticsScheduleJobRunner.KEY, dailyAnalyticsScheduleJobRunner)
            dailyAnalyticsScheduleJobRunner.scheduleJob()
        } catch (e: Exception) {
            logger.error("[Atlassian Lighthouse] Failed to start DailyAnalyticsScheduleJobRunner", e)
        }
    }

    private fun onAppShutdown() {
        try {
            // Only the job runner is unregistered here; no call in this class removes the
            // scheduled job.
            scheduleService.unregisterJobRunner(DailyAnalyticsScheduleJobRunner.KEY)
        } catch (e: Exception) {
            logger.error("[Atlassian Lighthouse] Unable to unregister job runners DailyAnalyticsScheduleJobRunner", e)
        }
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())
    }
}
