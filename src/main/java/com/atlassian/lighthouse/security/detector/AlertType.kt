package com.atlassian.lighthouse.security.detector

/**
 * Alert types that Lighthouse can detect and report.
 *
 * This enum represents configuration change alerts
 * (admin-group-deleted, announcement-banner-added, etc.).
 *
 *
 * Use [fromId] or [fromIdOrThrow] to convert
 * a kebab-case string ID to the corresponding enum value.
 */
enum class AlertType(
    /** The kebab-case stable identifier for this alert type. */
    val id: String,

    /** Set of Atlassian product keys to which this alert applies. Defaults to all products. */
    val applicableProducts: Set<String> = allProducts
) {
    // General
    AUDITING_CONFIG_MODIFIED("advanced-auditing-config-modified"),
    ADMIN_GROUP_DELETED("admin-group-deleted"),
    ADMIN_GROUP_PERMISSION_ADDED("admin-group-permission-added"),
    ADMIN_GROUP_PERMISSION_DELETED("admin-group-permission-deleted"),
    /**
     * Restricted to Bitbucket; an empty applicableProducts would make a type apply nowhere, while
     * omitting it falls back to allProducts.
     */
    ADMIN_USER_DELETED("admin-user-deleted", setOf("bitbucket")),
    ADMIN_USER_ADDED_TO_GROUP("admin-user-added-to-group"),
    ADMIN_USER_DELETED_FROM_GROUP("admin-user-deleted-from-group"),
    ADMIN_USER_PERMISSION_ADDED("admin-user-permission-added", setOf("bitbucket", "conf")),
    ADMIN_USER_PERMISSION_DELETED("admin-user-permission-deleted", setOf("bitbucket", "conf")),
    ADMIN_USER_ANONYMIZED("admin-user-anonymized", setOf("jira")),
    ADMIN_USER_DETAILS_CHANGED("admin-user-details-modified"),
    ADMIN_USERNAME_CHANGED("admin-username-modified"),
    ADMIN_USER_PASSWORD_CHANGED("admin-user-password-modified"),
    ADMIN_USER_LOGGED_IN_WITHOUT_2SV("admin-user-logged-in-without-2sv"),
    USER_ADDED_TO_SECURITY_GROUP("user-added-to-security-group"),
    /**
     * The id says "removed" while the constant says "DELETED"; lookups go by the id string, so the
     * id is what must match incoming data.
     */
    USER_DELETED_FROM_SECURITY_GROUP("user-removed-from-security-group"),
    ANNOUNCEMENT_BANNER_ADDED("announcement-banner-added", setOf("jira", "bitbucket")),
    ANNOUNCEMENT_BANNER_DELETED("announcement-banner-deleted", setOf("jira", "bitbucket")),
    ANNOUNCEMENT_BANNER_UPDATED("announcement-banner-updated", setOf("jira", "bitbucket")),
    AUTHENTICATION_METHOD_ADDED("authentication-method-added"),
    AUTHENTICATION_METHOD_DELETED("authentication-method-deleted"),
    AUTHENTICATION_METHOD_MODIFIED("authentication-method-modified"),
    BASIC_AUTHENTICATION_CONFIGURATION_DISABLED("basic-authentication-configuration-disabled"),
    BASIC_AUTHENTICATION_CONFIGURATION_ENABLED("basic-authentication-configuration-enabled"),
    ALLOWLIST_DISABLED("allowlist-disabled", setOf("conf", "jira")),
    ALLOWLIST_ENABLED("allowlist-enabled", setOf("conf", "jira")),
    ALLOWLIST_ENTRY_ADDED("allowlist-entry-added", setOf("conf", "jira")),
    ALLOWLIST_ENTRY_DELETED("allowlist-entry-deleted", setOf("conf", "jira")),
    ALLOWLIST_ENTRY_MODIFIED("allowlist-entry-modified", setOf("conf", "jira")),
    APP_INSTALLED("app-installed"),
    CONFIGURATION_CHANGED("configuration-changed"),
    EXPORT_STARTED("export-started", setOf("jira")),
    IMPORT_COMPLETED("import-completed", setOf("jira")),
    LOGGING_ENABLED("logging-enabled", setOf("bitbucket")),
    LOGGING_DISABLED("logging-disabled", setOf("bitbucket")),
    PROFILING_ENABLED("profiling-enabled", setOf("bitbucket")),
    PROFILING_DISABLED("profiling-disabled", setOf("bitbucket")),
    SITE_EXPORT_COMPLETED("site-export-completed", setOf("conf")),
    SITE_IMPORT_COMPLETED("site-import-completed", setOf("conf")),
    /** Site-wide banner was added */
    SITE_WIDE_BANNER_ADDED("site-wide-banner-added", setOf("conf")),
    /** Site-wide banner was updated or deleted */
    SITE_WIDE_BANNER_UPDATED_OR_DELETED("site-wide-banner-deleted", setOf("conf")),
    /**
     * Shares no id with the entry above; ids must stay unique, because associateBy keeps only the
     * last entry for a repeated key and fromId would silently lose the earlier constant.
     */
    SITE_WIDE_BANNER_UPDATED("site-wide-banner-updated", setOf("conf")),
    USER_DIRECTORY_ADDED("user-directory-added"),
    USER_DIRECTORY_DELETED("user-directory-deleted"),
    USER_DIRECTORY_UPDATED("user-directory-updated");

    /**
     * Returns the kebab-case id rather than the constant name, so string templates and logs show
     * "admin-group-deleted", not "ADMIN_GROUP_DELETED".
     */
    override fun toString(): String = id

    companion object {
        /**
         * Built once from all entries; lookups are exact and case-sensitive, so
         * "Admin-Group-Deleted" or an empty string yields null.
         */
        private val entryMap: Map<String, AlertType> = entries.associateBy { it.id }

        /**
         * Converts a kebab-case AlertType id to the enum value.
         *
         * @param id The kebab-case id of the alert type
         * @return The corresponding AlertType enum, or null if not found
         */
        fun fromId(id: String): AlertType? = entryMap[id]

        /**
         * Converts a kebab-case AlertType id to the enum value, throwing if not found.
         *
         * @param id The kebab-case id of the alert type
         * @return The corresponding AlertType enum
         * @throws IllegalArgumentException if the id doesn't match any AlertType
         */
        fun fromIdOrThrow(id: String): AlertType =
            entryMap[id] ?: throw IllegalArgumentException("Unknown AlertType id: $id")
    }
}
