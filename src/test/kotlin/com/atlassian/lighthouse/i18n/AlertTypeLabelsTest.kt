/*
 * Checks alert type labels against the plug-in's i18n bundle through the EmailAlertTypeI18nMapper
 * and AlertTypeFuzzyNameMatcher beans of a started host.
 */
package com.atlassian.lighthouse.i18n

import com.atlassian.lighthouse.rest.i18n.AlertTypeFuzzyNameMatcher
import com.atlassian.lighthouse.security.detector.AlertType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import standin.host.StandInHost

class AlertTypeLabelsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own context here and
     * stop() closes it afterwards.
     */
    private val host = StandInHost()
    private val context = host.start()
    private val mapper = context.getBean(EmailAlertTypeI18nMapper::class.java)

    @AfterEach
    fun stop() = host.stop(context)

    @Test
    fun `the mapper gives the bundle's label of a type, and every type has one`() {
        assertEquals("Admin group deleted", mapper.getTranslation(AlertType.ADMIN_GROUP_DELETED))
        // A translation equal to the i18n key counts as missing, since BundleI18nResolver answers
        // an unknown key with the key itself.
        AlertType.entries.forEach { assertNotEquals(mapper.getI18nKey(it), mapper.getTranslation(it), "no label for $it") }
    }

    @Test
    fun `the matcher finds the types whose label holds the text in any case, and none for other text`() {
        val matcher = context.getBean(AlertTypeFuzzyNameMatcher::class.java)
        // The text is in mixed case, yet all three banner types match.
        assertEquals(
            setOf(AlertType.ANNOUNCEMENT_BANNER_ADDED, AlertType.ANNOUNCEMENT_BANNER_DELETED, AlertType.ANNOUNCEMENT_BANNER_UPDATED),
            matcher.findAlertsContaining(" ANNOUNCEMENT banner "),
        )
        assertEquals(emptySet<AlertType>(), matcher.findAlertsContaining("spaceship"))
    }
}
