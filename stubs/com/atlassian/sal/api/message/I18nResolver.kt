// Stand-in for the host's API: resolves i18n keys to text.
package com.atlassian.sal.api.message

interface I18nResolver {
    fun getText(key: String): String
}
