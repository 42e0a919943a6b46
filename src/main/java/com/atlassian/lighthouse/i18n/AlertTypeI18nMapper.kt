/*
 * Gives a translation for an AlertType; the fuzzy name matcher uses the String form.
 */
package com.atlassian.lighthouse.i18n

import com.atlassian.lighthouse.security.detector.AlertType

interface AlertTypeI18nMapper<T> {
    fun getTranslation(type: AlertType): T
}
