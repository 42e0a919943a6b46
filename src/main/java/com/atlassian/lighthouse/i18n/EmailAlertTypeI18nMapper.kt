/*
 * Turns each security AlertType into localized email text in two steps: a fixed table maps the
 * alert type to a message key under lighthouse.email.type, and the injected I18nResolver turns
 * that key into text. The table is built once, on first use, from every enum entry, then reused
 * for all later lookups. getTranslation relies on getI18nKey, so a type absent from the table
 * fails with an exception before the resolver is called.
 */
package com.atlassian.lighthouse.i18n

import com.atlassian.lighthouse.security.detector.AlertType
import com.atlassian.sal.api.message.I18nResolver

/**
 * Implements AlertTypeI18nMapper with String as the result type, so callers of the interface get
 * resolved message text directly; the resolver is held for the object's lifetime and used on every
 * translation.
 */
class EmailAlertTypeI18nMapper(private val i18nResolver: I18nResolver) : AlertTypeI18nMapper<String> {
    /**
     * LazyThreadSafetyMode.PUBLICATION gives no locking, so two threads reading this first at once
     * may each build the map; both results are equal, so the first one published is kept.
     */
    private val i18nKeyMap by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // associateWith produces one entry per AlertType, so the map has exactly as many keys as
        // the enum has entries; for example ADMIN_USER_DELETED gets the key
        // "lighthouse.email.type.admin-user-deleted".
        AlertType.entries.associateWith {
            // The when is the lambda's result, so it must be exhaustive with no else branch;
            // adding an AlertType value without a matching key here stops compilation instead of
            // leaving a runtime gap.
            when (it) {
                AlertType.AUDITING_CONFIG_MODIFIED -> "lighthouse.email.type.advanced-auditing-config-modified"
                AlertType.ADMIN_GROUP_DELETED -> "lighthouse.email.type.admin-group-deleted"
                AlertType.ADMIN_GROUP_PERMISSION_ADDED -> "lighthouse.email.type.admin-group-permission-added"
                AlertType.ADMIN_GROUP_PERMISSION_DELETED ->
                    "lighthouse.email.type.admin-group-permission-deleted"

                AlertType.ADMIN_USER_DELETED -> "lighthouse.email.type.admin-user-deleted"
                AlertType.ADMIN_USER_ADDED_TO_GROUP -> "lighthouse.email.type.admin-user-added-to-group"
                AlertType.ADMIN_USER_DELETED_FROM_GROUP -> "lighthouse.email.type.admin-user-deleted-from-group"
                AlertType.ADMIN_USER_ANONYMIZED -> "lighthouse.email.type.admin-user-anonymized"
                AlertType.ADMIN_USER_DETAILS_CHANGED -> "lighthouse.email.type.admin-user-details-modified"
                AlertType.ADMIN_USERNAME_CHANGED -> "lighthouse.email.type.admin-username-modified"
                AlertType.ADMIN_USER_PASSWORD_CHANGED -> "lighthouse.email.type.admin-user-password-modified"
                AlertType.ADMIN_USER_PERMISSION_ADDED -> "lighthouse.email.type.admin-user-permission-added"
                AlertType.ADMIN_USER_PERMISSION_DELETED -> "lighthouse.email.type.admin-user-permission-deleted"
                AlertType.ADMIN_USER_LOGGED_IN_WITHOUT_2SV ->
                    "lighthouse.email.type.admin-user-logged-in-without-2sv"

                AlertType.AUTHENTICATION_METHOD_ADDED -> "lighthouse.email.type.authentication-method-added"
                AlertType.AUTHENTICATION_METHOD_DELETED -> "lighthouse.email.type.authentication-method-deleted"
                AlertType.AUTHENTICATION_METHOD_MODIFIED -> "lighthouse.email.type.authentication-method-modified"
                AlertType.BASIC_AUTHENTICATION_CONFIGURATION_DISABLED ->
                    "lighthouse.email.type.basic-authentication-configuration-disabled"

                AlertType.BASIC_AUTHENTICATION_CONFIGURATION_ENABLED ->
                    "lighthouse.email.type.basic-authentication-configuration-enabled"

                AlertType.ALLOWLIST_DISABLED -> "lighthouse.email.type.allowlist-disabled"
                AlertType.ALLOWLIST_ENABLED -> "lighthouse.email.type.allowlist-enabled"
                AlertType.ALLOWLIST_ENTRY_ADDED -> "lighthouse.email.type.allowlist-entry-added"
                AlertType.ALLOWLIST_ENTRY_DELETED -> "lighthouse.email.type.allowlist-entry-deleted"
                AlertType.ALLOWLIST_ENTRY_MODIFIED -> "lighthouse.email.type.allowlist-entry-modified"
                AlertType.ANNOUNCEMENT_BANNER_ADDED -> "lighthouse.email.type.announcement-banner-added"
                AlertType.ANNOUNCEMENT_BANNER_DELETED -> "lighthouse.email.type.announcement-banner-deleted"
                AlertType.ANNOUNCEMENT_BANNER_UPDATED -> "lighthouse.email.type.announcement-banner-updated"
                AlertType.SITE_WIDE_BANNER_ADDED -> "lighthouse.email.type.site-wide-banner-added"
                AlertType.SITE_WIDE_BANNER_UPDATED_OR_DELETED ->
                    "lighthouse.email.type.site-wide-banner-deleted"

                AlertType.SITE_WIDE_BANNER_UPDATED -> "lighthouse.email.type.site-wide-banner-updated"
                AlertType.APP_INSTALLED -> "lighthouse.email.type.app-installed"
                AlertType.CONFIGURATION_CHANGED -> "lighthouse.email.type.configuration-changed"
                AlertType.EXPORT_STARTED -> "lighthouse.email.type.export-started"
                AlertType.IMPORT_COMPLETED -> "lighthouse.email.type.import-completed"
                AlertType.USER_DELETED_FROM_SECURITY_GROUP ->
                    "lighthouse.email.type.user-deleted-from-security-group"

                AlertType.USER_ADDED_TO_SECURITY_GROUP -> "lighthouse.email.type.user-added-to-security-group"
                AlertType.USER_DIRECTORY_ADDED -> "lighthouse.email.type.user-directory-added"
                AlertType.USER_DIRECTORY_DELETED -> "lighthouse.email.type.user-directory-deleted"
                AlertType.USER_DIRECTORY_UPDATED -> "lighthouse.email.type.user-directory-updated"
                AlertType.LOGGING_ENABLED -> "lighthouse.email.type.logging-enabled"
                AlertType.LOGGING_DISABLED -> "lighthouse.email.type.logging-disabled"
                AlertType.PROFILING_ENABLED -> "lighthouse.email.type.profiling-enabled"
                AlertType.PROFILING_DISABLED -> "lighthouse.email.type.profiling-disabled"
                AlertType.SITE_EXPORT_COMPLETED -> "lighthouse.email.type.site-export-completed"
                AlertType.SITE_IMPORT_COMPLETED -> "lighthouse.email.type.site-import-completed"
            }
        }
    }

    /**
     * Looks up the key precomputed in the table; since the table holds every entry, a null only
     * comes from a value that is not one of AlertType.entries, such as a mocked enum instance, and
     * that case throws IllegalArgumentException naming the type.
     */
    fun getI18nKey(type: AlertType): String =
        i18nKeyMap[type]
            ?: throw IllegalArgumentException(
                "Unexpected alert type $type, make sure you don't mock AlertType enum values."
            )

    /**
     * Resolution happens on every call with no caching, so the text follows whatever the resolver
     * returns at that moment; an exception from getI18nKey reaches the caller unchanged.
     */
    override fun getTranslation(type: AlertType): String = i18nResolver.getText(getI18nKey(type))
}
