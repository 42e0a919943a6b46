package com.atlassian.lighthouse.rest.i18n

import com.atlassian.lighthouse.i18n.AlertTypeI18nMapper
import com.atlassian.lighthouse.security.detector.AlertType

class AlertTypeFuzzyNameMatcher(private val alertTypeI18nMapper: AlertTypeI18nMapper<String>) {
    /** The types whose label contains the trimmed text, ignoring case. */
    fun findAlertsContaining(text: String): Set<AlertType> =
        AlertType.entries.filter { alertTypeI18nMapper.getTranslation(it).contains(text.trim(), ignoreCase = true) }.toSet()
}
