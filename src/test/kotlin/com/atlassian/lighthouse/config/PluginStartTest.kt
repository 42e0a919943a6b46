/*
 * Starts the plug-in context in a StandInHost, checks that four beans can be fetched by type and
 * that the threatDetectors bean is an empty list, and stops the context in a finally block even
 * when an assertion fails.
 */
package com.atlassian.lighthouse.config

import com.atlassian.lighthouse.database.dao.AlertManager
import com.atlassian.lighthouse.i18n.EmailAlertTypeI18nMapper
import com.atlassian.lighthouse.security.detector.ThreatDetector
import com.atlassian.lighthouse.security.service.WebSudoEnforcerService
import com.atlassian.lighthouse.service.scheduler.LighthouseScheduleLauncher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import standin.host.StandInHost

class PluginStartTest {
    @Test
    fun `the host opens the context with the beans the jobs start from`() {
        val host = StandInHost()
        val context = host.start()
        try {
            listOf(
                AlertManager::class.java,
                LighthouseScheduleLauncher::class.java,
                EmailAlertTypeI18nMapper::class.java,
                WebSudoEnforcerService::class.java,
            ).forEach { assertNotNull(context.getBean(it)) }
            // Looked up by bean name, and equal to an empty list, so the context registers no
            // ThreatDetector under that name.
            assertEquals(emptyList<ThreatDetector>(), context.getBean("threatDetectors"))
        } finally {
            host.stop(context)
        }
    }
}
