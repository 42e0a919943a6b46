/*
 * Checks the daily analytics job end to end in a started host. The plug-in's own
 * PluginEnabledEvent schedules it, and each run publishes a DailyAnalyticsEvent with the stored
 * alerts counted by status and by type. Another plug-in's event schedules nothing, and
 * PluginDisablingEvent stops the runs. The interval is cut to 50 ms so runs come quickly, and
 * events reach the test through a queue it can wait on.
 */
package com.atlassian.lighthouse.service.scheduler

import com.atlassian.event.api.EventListener
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType
import com.atlassian.lighthouse.service.event.DailyAnalyticsEvent
import com.atlassian.plugin.event.events.PluginDisablingEvent
import com.atlassian.plugin.event.events.PluginEnabledEvent
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import standin.host.StandInHost

class DailyAnalyticsTest {
    /**
     * The host's publisher calls onEvent by reflection on the thread that publishes, here the
     * job's thread, and the blocking queue lets the test thread wait for it.
     */
    class AnalyticsEvents {
        val received = LinkedBlockingQueue<DailyAnalyticsEvent>()

        @EventListener
        fun onEvent(event: DailyAnalyticsEvent) {
            received += event
        }

        /**
         * Answers null when no event arrives within the given milliseconds.
         */
        fun next(millis: Long): DailyAnalyticsEvent? = received.poll(millis, TimeUnit.MILLISECONDS)
    }

    private val host = StandInHost()
    private val context = run {
        // The property is set only around start and cleared after it, so the 50 ms interval is in
        // force while the context starts and no later test sees it.
        System.setProperty("security.analytics.interval.ms", "50")
        try {
            host.start()
        } finally {
            System.clearProperty("security.analytics.interval.ms")
        }
    }
    private val events = AnalyticsEvents().also { host.eventPublisher.register(it) }
    private val plugin = host.pluginOfKey(context.getBean(PluginInfo::class.java).bundleName)

    @AfterEach
    fun stop() = host.stop(context)

    @Test
    fun `the plug-in's own enabled event schedules the job, which publishes the counts of the stored alerts`() {
        // The alert with no user still counts, giving OPEN 2, RESOLVED 1, APP_INSTALLED 2 and
        // EXPORT_STARTED 1.
        host.storeAlert(AlertType.APP_INSTALLED, AlertStatus.OPEN, Instant.now(), "alice")
        host.storeAlert(AlertType.APP_INSTALLED, AlertStatus.RESOLVED, Instant.now(), null)
        host.storeAlert(AlertType.EXPORT_STARTED, AlertStatus.OPEN, Instant.now(), "bob")

        host.eventPublisher.publish(PluginEnabledEvent(plugin))

        assertEquals(
            DailyAnalyticsEvent(
                "refapp",
                mapOf(AlertStatus.OPEN to 2, AlertStatus.RESOLVED to 1),
                mapOf(AlertType.APP_INSTALLED to 2, AlertType.EXPORT_STARTED to 1),
            ),
            events.next(5000),
        )
    }

    @Test
    fun `another plug-in's enabled event schedules nothing, and the disabling event stops the runs`() {
        host.eventPublisher.publish(PluginEnabledEvent(host.pluginOfKey("some.other.plugin")))
        // 300 ms spans six 50 ms intervals, so a scheduled job would have run by then.
        assertNull(events.next(300))

        host.eventPublisher.publish(PluginEnabledEvent(plugin))
        assertNotNull(events.next(5000))
        host.eventPublisher.publish(PluginDisablingEvent(plugin))
        // A run already under way when disabling starts may still publish, so the queue is emptied
        // after a pause before the check for silence.
        Thread.sleep(100)
        events.received.clear()
        assertNull(events.next(300))
    }
}
