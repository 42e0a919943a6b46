/*
 * Turns a stored security alert into a localized summary whose message key, arguments and links
 * depend on the running product platform. getSummary reads platformId and sends the alert type to
 * one of three per-platform tables (Confluence, Jira or Bitbucket), and caches the resulting
 * AlertSummaryDefinition per type. Each definition pairs a message key, a number and a set of link
 * names with a lambda. On every call the lambda gets a fresh AlertSummaryBuilder and the alert,
 * and attaches a documentation page, optional user and group links, and arguments read from the
 * alert's threat events. Private helpers resolve attribute values, group admin URLs and user
 * profile links, and companion helpers build the documentation links.
 */
package com.atlassian.lighthouse.rest.i18n

import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.security.detector.AlertType
import com.atlassian.lighthouse.security.detector.AlertType.*
import com.atlassian.sal.api.ApplicationProperties
import com.atlassian.sal.api.UrlMode
import com.atlassian.sal.api.message.I18nResolver
import com.atlassian.sal.api.message.LocaleResolver
import com.atlassian.sal.api.user.UserManager
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Keeps no per-alert state; its only mutable state is the definition cache. The four services are
 * consulted on each call: application properties for the platform id and the base URL, the locale
 * resolver for the current locale, the user manager for profile lookups, and the i18n resolver,
 * which is handed to the builder and also supplies the unknown-user fallback text.
 */
class AlertSummaryProvider(
    private val applicationProperties: ApplicationProperties,
    private val i18nResolver: I18nResolver,
    private val localeResolver: LocaleResolver,
    private val userManager: UserManager
) {

    /**
     * Definitions keyed by alert type, filled lazily by getSummary. The key is the type alone, so
     * a definition cached under the current platformId is returned for that type on every later
     * call, and the locale never enters it because the builder receives the locale separately each
     * time. Definitions hold no alert data, only lambdas that read the alert when invoked, so one
     * cached entry serves every alert of its type.
     */
    private var summaryDefinitions = mutableMapOf<AlertType, AlertSummaryDefinition?>()

    /**
     * Returns null when the platform id is not one of the three known ids, when the platform's
     * table has no entry for the type, or when the visitor or its returned builder is null.
     * Otherwise it returns what build(alert) yields. Example: on Jira, an ADMIN_GROUP_DELETED
     * alert resolves to the key ending admin-group-deleted.jira with one argument, the group name
     * from the first threat event carrying admin.group.name, plus a doc-link to the managing
     * groups page.
     */
    fun getSummary(alert: AlertEntity): AlertSummary? {
        // Read on every call and before the cache lookup, so one cached definition serves users
        // with different locales; the locale reaches only the per-call builder, never the cache.
        val locale = localeResolver.locale
        // Definitions are cached per alert type; a null definition is not stored and is looked up again next time
        val summaryDefinition = summaryDefinitions.computeIfAbsent(alert.alertType) {

            // The !! throws a NullPointerException when no platform id is set, and nothing is
            // cached for the type in that case. Each branch calls a method that requires this same
            // id, so the ids matched here and those require checks have to agree, or the call
            // fails with IllegalArgumentException.
            when (applicationProperties.platformId!!) {
                "conf" -> getConfluenceSummaryDefinition(alert.alertType)
                "jira" -> getJiraSummaryDefinition(alert.alertType)
                "bitbucket" -> getBitbucketSummaryDefinition(alert.alertType)
                else -> null
            }
        }
        // A new builder is made on every call from the definition, the i18n resolver, the
        // application properties and the current locale. The visitor receives that builder and the
        // alert, and the builder it hands back is built with the same alert. Both steps use safe
        // calls, so a null visitor or a null returned builder gives a null summary rather than an
        // exception.
        return summaryDefinition?.builderVisitor?.invoke(
            AlertSummaryBuilder(
                summaryDefinition,
                i18nResolver,
                applicationProperties,
                locale
            ),
            alert
        )?.build(alert)

    }

    /**
     * Maps an alert type to its Bitbucket definition, or to null for types this table does not
     * cover. It runs only from inside getSummary's cache lookup, so it runs once for each type
     * that yields a definition and again on every lookup for types that yield null. The lambdas
     * read alert attributes only when a summary is built, never here.
     */
    private fun getBitbucketSummaryDefinition(alertType: AlertType): AlertSummaryDefinition? {

        // Throws IllegalArgumentException if reached on another platform; getSummary only calls
        // this under the bitbucket id.
        require(applicationProperties.platformId == "bitbucket")

        // These page links are built on every call, although each branch uses at most one, and the
        // returned lambdas capture the one they use. Pages needed by a single branch are instead
        // built inside that branch's lambda, so they are made fresh on each summary.
        val usersAndGroupsCacPage = cacLink("Users and groups")
        val globalPermissionsPage = cacLink("Global permissions")
        val announcementBannerCacPage = cacLink("Add a system-wide announcement banner")
        val manageAppsPage = cacLink("Managing apps")
        val userDirectoriesPage = cacLink("External user directories")
        val loggingAndProfilingPage = cacLink("Enable debug logging")

        return when (alertType) {
            // Definitions with a count of zero make no arg call and ignore the alert (the
            // underscore parameter); they only attach the documentation page. In every definition
            // in this file the number equals the count of arg calls in the lambda, and the set
            // names every link the lambda attaches, with doc-link always present. Adding an arg or
            // link without changing the number or set would break that match.
            AUDITING_CONFIG_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.advanced-auditing-config-modified.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    cacLink("View and configure the audit log")
                )
            }
            // Key carries both a bitbucket and a .2 suffix. The group name comes from the first
            // threat event that has admin.group.name and is null when none does. It is the single
            // argument, and no group link is attached, so the set lists only doc-link.
            ADMIN_GROUP_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-deleted.bitbucket.2",
                1,
                setOf("doc-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                // docLink receives the doc-link name and a page, and the following link and arg
                // calls continue that same chain in order, so the order of arg calls here is the
                // order in which the values are supplied.
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .arg(adminGroup)
            }
            // This key has no platform suffix and is reused unchanged by the Confluence and Jira
            // tables. When the attribute is missing the group link is null, because getGroupLink
            // returns null for a null name.
            ADMIN_GROUP_PERMISSION_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-added.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                // getGroupLink URL-encodes the name into Bitbucket's group view path, while arg
                // receives the same name unencoded, so the text shows the raw name and only the
                // link carries the encoded form.
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            // Same shape as the added case, with the same page and attribute; only the message key
            // differs.
            ADMIN_GROUP_PERMISSION_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-deleted.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            // Only the Bitbucket table has this type; the Confluence and Jira tables return null
            // for it. The username goes in raw, with no profile lookup and no user-link, so the
            // set holds only doc-link and the count is one.
            ADMIN_USER_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-deleted",
                1,
                setOf("doc-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .arg(username)
            }
            // Two arguments in fixed order: the user's display name first, then the raw group
            // name. The display name comes from getUserLink. When no profile is found, that falls
            // back to the raw username or to a localized unknown-user text, and the user-link URL
            // is then null.
            ADMIN_USER_ADDED_TO_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-added-to-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                // Resolved once and used for both the user-link URL and the first argument, so the
                // link and the displayed name always come from the same lookup.
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            // Same attributes, links and argument order as the added-to-group case; only the
            // message key differs.
            ADMIN_USER_DELETED_FROM_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-deleted-from-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            // One argument, the display name. Unlike the group-membership cases, this one points
            // at the global permissions page rather than users and groups.
            ADMIN_USER_PERMISSION_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-permission-added",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // Mirrors the permission-added case with the deleted key; the page, link and single
            // argument are the same.
            ADMIN_USER_PERMISSION_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-permission-deleted",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // Reads different attributes from the admin cases, security.group.name and
            // security.group.user.name, and names its group link security-group-link, so the set
            // lists that name instead of group-link. The arguments are again the display name,
            // then the group.
            USER_ADDED_TO_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-added-to-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            // The key says user-removed where the enum says DELETED; the two are tied together
            // only by this table entry.
            USER_DELETED_FROM_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-removed-from-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            // One argument, the display name of the admin whose details changed, with a link to
            // that user's profile.
            ADMIN_USER_DETAILS_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-details-modified",
                1,
                setOf("doc-link", "user-link")
            ){ alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // Three arguments: the display name, the old username, then the new username. The
            // display name counts as one of the three.
            ADMIN_USERNAME_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-username-modified.2",
                3,
                setOf("doc-link", "user-link")
            ) { alert ->
                val newUsername = alert.getThreatEntityAttribute("admin.username.to")
                val oldUsername = alert.getThreatEntityAttribute("admin.username.from")
                // The profile is looked up by the new name. If none exists under it, the first
                // argument falls back to the new username and the user-link URL is null. Example:
                // a rename from u1 to u2 where u2 has a profile gives that profile's full name,
                // then u1, then u2.
                val userLink = getUserLink(newUsername)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(oldUsername)
                    .arg(newUsername)
            }
            // One argument, the display name, linked to the user's profile; the page is users and
            // groups, as for the other account changes here.
            ADMIN_USER_PASSWORD_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-password-modified",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    usersAndGroupsCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // The three announcement banner cases share one captured page and differ only in key;
            // none of them reads the alert.
            ANNOUNCEMENT_BANNER_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-added.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    announcementBannerCacPage
                )
            }
            // Same page as the added case; only the bitbucket-suffixed key differs.
            ANNOUNCEMENT_BANNER_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-deleted.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    announcementBannerCacPage
                )
            }
            // Same page as the other banner cases; only the key marks the update.
            ANNOUNCEMENT_BANNER_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-updated.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    announcementBannerCacPage
                )
            }
            // Uses the companion constant, a page in the ENTERPRISE space created once when the
            // class loads and shared with the other platform tables.
            AUTHENTICATION_METHOD_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-added.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            // Same shared constant as the added case; the key alone tells them apart.
            AUTHENTICATION_METHOD_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-deleted.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            // Third authentication-method case; same page, different key.
            AUTHENTICATION_METHOD_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-modified.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            // Enabled and disabled both point at the same shared ENTERPRISE page, so only the key
            // distinguishes them.
            BASIC_AUTHENTICATION_CONFIGURATION_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-enabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    DISABLE_BASIC_AUTH_CAC_PAGE
                )
            }
            // Same page as the enabled case, with its own key.
            BASIC_AUTHENTICATION_CONFIGURATION_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-disabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    DISABLE_BASIC_AUTH_CAC_PAGE
                )
            }
            // The app name comes from plugin.name on the first threat event that carries it and is
            // the only argument; no link is attached for the app itself.
            APP_INSTALLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.app-installed.bitbucket",
                1,
                setOf("doc-link")
            ){ alert ->
                val appName = alert.getThreatEntityAttribute("plugin.name")
                docLink(
                    "doc-link",
                    manageAppsPage
                )
                    .arg(appName)
            }
            // This page link is built inside the lambda, so a new one is made for every summary
            // rather than once per cached definition.
            CONFIGURATION_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.configuration-changed.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", cacLink("Administer Bitbucket Data Center")
                )
            }
            // The four logging and profiling cases share one page captured from the outer call,
            // and each takes no arguments.
            LOGGING_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.logging-enabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", loggingAndProfilingPage)
            }
            LOGGING_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.logging-disabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", loggingAndProfilingPage)
            }
            // Profiling enabled and disabled reuse the logging page captured above.
            PROFILING_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.profiling-enabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", loggingAndProfilingPage)
            }
            PROFILING_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.profiling-disabled.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", loggingAndProfilingPage)
            }
            // The three user-directory cases share one captured page and take no arguments.
            USER_DIRECTORY_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-added.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            USER_DIRECTORY_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-deleted.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            // The key says modified where Confluence and Jira use updated for the same type.
            USER_DIRECTORY_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-modified.bitbucket",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            // Same definition in all three tables: the key has no platform suffix and the page is
            // the shared companion constant, so only the user lookup depends on the running
            // platform.
            ADMIN_USER_LOGGED_IN_WITHOUT_2SV -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-logged-in-without-2sv",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    MANAGE_2SV_CAC_PAGE
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            else -> null
        }
    }

    /**
     * Same contract as the Bitbucket table, under the conf id. It also covers allowlist, site
     * export and import, and site-wide banner types. It has no entries for ADMIN_USER_DELETED,
     * announcement banners, or logging and profiling, so those return null here and produce no
     * summary.
     */
    private fun getConfluenceSummaryDefinition(alertType: AlertType): AlertSummaryDefinition? {

        // Throws IllegalArgumentException if reached on another platform; getSummary only calls
        // this under the conf id.
        require(applicationProperties.platformId == "conf")

        // Captured pages, built on each call of this method, which happens only on cache misses.
        val groupsCacPage = cacLink("Confluence Groups for Administrators")
        val globalPermissionsPage = cacLink("Global Permissions Overview")
        val editUsersPage = cacLink("Edit User Details")
        val editUsernamePage = cacLink("Change a Username")
        val configureAllowlistPage = cacLink("Configuring the Allowlist")
        val userDirectoriesPage = cacLink("Configuring User Directories")
        // The two-argument cacLink takes the space first and the page name second, placing this
        // page in the CONFKB space, whereas the other pages here use the one-argument form, which
        // passes no space.
        val siteWideBannerPage = cacLink("CONFKB", "How to add a site-wide banner")

        return when (alertType) {
            // Zero arguments; the page is built inside the lambda for each summary.
            AUDITING_CONFIG_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.advanced-auditing-config-modified.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", cacLink("Auditing in Confluence"))
            }
            // Confluence uses its own suffixed key for this type, while the permission cases just
            // below reuse the shared unsuffixed keys.
            ADMIN_GROUP_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-deleted.confluence.2",
                1,
                setOf("doc-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    groupsCacPage
                )
                    .arg(adminGroup)
            }
            ADMIN_GROUP_PERMISSION_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-added.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            ADMIN_GROUP_PERMISSION_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-deleted.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            // Display name, then group, as in the other tables; here the page is the Confluence
            // groups page.
            ADMIN_USER_ADDED_TO_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-added-to-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    groupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            ADMIN_USER_DELETED_FROM_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-deleted-from-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    groupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            // The five allowlist cases share one captured page and take no arguments; they differ
            // only by key.
            ALLOWLIST_ENTRY_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-added.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", configureAllowlistPage
                )
            }
            ADMIN_USER_PERMISSION_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-permission-added",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            ADMIN_USER_PERMISSION_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-permission-deleted",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    globalPermissionsPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            USER_ADDED_TO_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-added-to-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    groupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            USER_DELETED_FROM_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-removed-from-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    groupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            ALLOWLIST_ENTRY_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-deleted.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", configureAllowlistPage
                )
            }
            // Shared key with the other tables, but the page differs: Confluence sends user-detail
            // and password changes to its edit-user page.
            ADMIN_USER_DETAILS_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-details-modified",
                1,
                setOf("doc-link", "user-link")
            ){ alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    editUsersPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // Same three arguments and new-name lookup as in the Bitbucket table; only the page,
            // the change-username page, differs.
            ADMIN_USERNAME_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-username-modified.2",
                3,
                setOf("doc-link", "user-link")
            ) { alert ->
                val newUsername = alert.getThreatEntityAttribute("admin.username.to")
                val oldUsername = alert.getThreatEntityAttribute("admin.username.from")
                val userLink = getUserLink(newUsername)
                docLink(
                    "doc-link",
                    editUsernamePage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(oldUsername)
                    .arg(newUsername)
            }
            ADMIN_USER_PASSWORD_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-password-modified",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    editUsersPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            ALLOWLIST_ENTRY_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-modified.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", configureAllowlistPage
                )
            }
            // The authentication-method keys here end in confluence without the .2 suffix that the
            // Jira keys carry.
            AUTHENTICATION_METHOD_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-added.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            AUTHENTICATION_METHOD_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-deleted.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            AUTHENTICATION_METHOD_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-modified.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            ALLOWLIST_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-enabled.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", configureAllowlistPage
                )
            }
            ALLOWLIST_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-disabled.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", configureAllowlistPage
                )
            }
            BASIC_AUTHENTICATION_CONFIGURATION_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-enabled.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", DISABLE_BASIC_AUTH_CAC_PAGE)
            }
            BASIC_AUTHENTICATION_CONFIGURATION_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-disabled.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    DISABLE_BASIC_AUTH_CAC_PAGE
                )
            }
            // The app page is built inside the lambda for each summary, and the plugin name is the
            // single argument.
            APP_INSTALLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.app-installed.confluence",
                1,
                setOf("doc-link")
            ){ alert ->
                val appName = alert.getThreatEntityAttribute("plugin.name")
                docLink(
                    "doc-link",
                    cacLink("Managing System and Marketplace Apps")
                )
                    .arg(appName)
            }
            CONFIGURATION_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.configuration-changed.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", cacLink("Configuring Confluence")
                )
            }
            // Export completion and import completion both ignore the alert and link to backup and
            // restore pages built per summary.
            SITE_EXPORT_COMPLETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.site-export-completed.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", cacLink("Back up a Site")
                )
            }
            SITE_IMPORT_COMPLETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.site-import-completed.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", cacLink("Restore a Site")
                )
            }
            // The three site-wide banner types share the CONFKB page captured above.
            SITE_WIDE_BANNER_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.site-wide-banner-added.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", siteWideBannerPage
                )
            }
            // A separate type covers a banner that was updated or deleted, next to a type for
            // updates alone; each has its own key and the same page.
            SITE_WIDE_BANNER_UPDATED_OR_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.side-wide-banner-updated-or-deleted.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", siteWideBannerPage
                )
            }
            SITE_WIDE_BANNER_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.side-wide-banner-updated.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", siteWideBannerPage
                )
            }
            // The user-directory keys here use added, deleted and updated; all three point at the
            // same page.
            USER_DIRECTORY_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-added.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            USER_DIRECTORY_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-deleted.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            USER_DIRECTORY_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-updated.confluence",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", userDirectoriesPage)
            }
            // Identical to the Bitbucket and Jira entries for this type.
            ADMIN_USER_LOGGED_IN_WITHOUT_2SV -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-logged-in-without-2sv",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    MANAGE_2SV_CAC_PAGE
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            else -> null
        }

    }

    /**
     * Same contract under the jira id. It adds announcement banners, allowlists, user
     * anonymization, export start and import completion, and has no entries for
     * ADMIN_USER_DELETED, logging and profiling, or site-wide banners.
     */
    private fun getJiraSummaryDefinition(alertType: AlertType): AlertSummaryDefinition? {

        // Throws IllegalArgumentException if reached on another platform; getSummary only calls
        // this under the jira id.
        require(applicationProperties.platformId == "jira")

        // Used by group deletion, both group-membership cases and both security-group cases below.
        val jiraManagingGroupsCacPage =
            cacLink("Managing groups")

        val jiraManageUsersCacPage = cacLink("Managing users")
        val jiraGlobalPermissionsCacPage = cacLink("Managing global permissions")
        val jiraConfigureAnnouncementBannerCacPage = cacLink("Configuring an announcement banner")
        val jiraConfigureAllowlistCacPage = cacLink("Configuring the allowlist")
        val jiraConfigureUserDirectoriesCacPage =
            cacLink("Configuring user directories")

        return when (alertType) {
            AUDITING_CONFIG_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.advanced-auditing-config-modified.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", cacLink("Auditing in Jira"))
            }
            // This key ends in .jira with no .2 suffix, unlike the Confluence and Bitbucket
            // group-deleted keys.
            ADMIN_GROUP_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-deleted.jira",
                1,
                setOf("doc-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    jiraManagingGroupsCacPage
                )
                    .arg(adminGroup)
            }
            ADMIN_GROUP_PERMISSION_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-added.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    jiraGlobalPermissionsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            ADMIN_GROUP_PERMISSION_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-group-permission-deleted.2",
                1,
                setOf("doc-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                docLink(
                    "doc-link",
                    jiraGlobalPermissionsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .arg(adminGroup)
            }
            ADMIN_USER_ADDED_TO_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-added-to-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManagingGroupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            ADMIN_USER_DELETED_FROM_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-deleted-from-group",
                2,
                setOf("doc-link", "user-link", "group-link")
            ) { alert ->
                val adminGroup = alert.getThreatEntityAttribute("admin.group.name")
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManagingGroupsCacPage
                )
                    .link("group-link", getGroupLink(adminGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(adminGroup)
            }
            USER_ADDED_TO_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-added-to-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManagingGroupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            USER_DELETED_FROM_SECURITY_GROUP -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-removed-from-security-group",
                2,
                setOf("doc-link", "user-link", "security-group-link")
            ) { alert ->
                val securityGroup = alert.getThreatEntityAttribute("security.group.name")
                val username = alert.getThreatEntityAttribute("security.group.user.name")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManagingGroupsCacPage
                )
                    .link("security-group-link", getGroupLink(securityGroup))
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(securityGroup)
            }
            // User details, username and password changes all point at the Jira managing users
            // page.
            ADMIN_USER_DETAILS_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-details-modified",
                1,
                setOf("doc-link", "user-link")
            ){ alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManageUsersCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            ADMIN_USERNAME_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-username-modified.2",
                3,
                setOf("doc-link", "user-link")
            ) { alert ->
                val newUsername = alert.getThreatEntityAttribute("admin.username.to")
                val oldUsername = alert.getThreatEntityAttribute("admin.username.from")
                val userLink = getUserLink(newUsername)
                docLink(
                    "doc-link",
                    jiraManageUsersCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
                    .arg(oldUsername)
                    .arg(newUsername)
            }
            ADMIN_USER_PASSWORD_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-password-modified",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    jiraManageUsersCacPage
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // The three announcement banner cases share one captured page and take no arguments.
            ANNOUNCEMENT_BANNER_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-added.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAnnouncementBannerCacPage)
            }
            ANNOUNCEMENT_BANNER_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-deleted.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAnnouncementBannerCacPage)
            }
            ANNOUNCEMENT_BANNER_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.announcement-banner-updated.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAnnouncementBannerCacPage)
            }
            // The three authentication-method keys and the two basic-authentication keys in this
            // table end in .jira.2; the pages are the shared companion constants.
            AUTHENTICATION_METHOD_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-added.jira.2",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            AUTHENTICATION_METHOD_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-deleted.jira.2",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            AUTHENTICATION_METHOD_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.authentication-method-modified.jira.2",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    AUTH_METHODS_CAC_PAGE
                )
            }
            BASIC_AUTHENTICATION_CONFIGURATION_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-enabled.jira.2",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    DISABLE_BASIC_AUTH_CAC_PAGE
                )
            }
            BASIC_AUTHENTICATION_CONFIGURATION_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.basic-authentication-configuration-disabled.jira.2",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    DISABLE_BASIC_AUTH_CAC_PAGE
                )
            }
            // Same single plugin.name argument as on the other platforms, with a page built inside
            // the lambda.
            APP_INSTALLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.app-installed.jira",
                1,
                setOf("doc-link")
            ){ alert ->
                val appName = alert.getThreatEntityAttribute("plugin.name")
                docLink(
                    "doc-link",
                    cacLink("Managing apps")
                )
                    .arg(appName)
            }
            CONFIGURATION_CHANGED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.configuration-changed.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link", cacLink("Configuring Jira application options")
                )
            }
            USER_DIRECTORY_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-added.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureUserDirectoriesCacPage)
            }
            USER_DIRECTORY_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-deleted.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureUserDirectoriesCacPage)
            }
            USER_DIRECTORY_UPDATED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.user-directory-updated.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureUserDirectoriesCacPage)
            }
            ADMIN_USER_LOGGED_IN_WITHOUT_2SV -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-logged-in-without-2sv",
                1,
                setOf("doc-link", "user-link")
            ) { alert ->
                val username = alert.getThreatEntityAttribute("admin.username")
                val userLink = getUserLink(username)
                docLink(
                    "doc-link",
                    MANAGE_2SV_CAC_PAGE
                )
                    .link("user-link", userLink.profileUrl)
                    .arg(userLink.displayName)
            }
            // The five allowlist cases share one captured page and take no arguments.
            ALLOWLIST_ENTRY_ADDED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-added.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAllowlistCacPage)
            }
            ALLOWLIST_ENTRY_DELETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-deleted.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAllowlistCacPage)
            }
            ALLOWLIST_ENTRY_MODIFIED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-entry-modified.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAllowlistCacPage)
            }
            ALLOWLIST_ENABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-enabled.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAllowlistCacPage)
            }
            ALLOWLIST_DISABLED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.allowlist-disabled.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink("doc-link", jiraConfigureAllowlistCacPage)
            }
            // Anonymization passes the admin.username attribute raw as the only argument, with no
            // profile lookup and no user-link, so the set holds only doc-link.
            ADMIN_USER_ANONYMIZED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.admin-user-anonymized",
                1,
                setOf("doc-link")
            ){ alert ->
                val oldUserName = alert.getThreatEntityAttribute("admin.username")
                docLink(
                    "doc-link",
                    cacLink("Anonymizing users")
                )
                    .arg(oldUserName)
            }
            // Jira reports when an export starts, whereas Confluence reports when one completes;
            // both take no arguments and build their page per summary.
            EXPORT_STARTED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.export-started.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    cacLink("Backing up the database")
                )
            }
            IMPORT_COMPLETED -> AlertSummaryDefinition(
                "lighthouse.alert.summary.import-completed.jira",
                0,
                setOf("doc-link")
            ) { _ ->
                docLink(
                    "doc-link",
                    cacLink("Restoring data from an xml backup")
                )
            }
            else -> null
        }
    }

    /**
     * Builds a relative admin URL for a group on the running platform, or null when the name is
     * null or the platform id is unknown. The name is encoded before the platform is checked, so a
     * null name returns null without touching platformId.
     */
    private fun getGroupLink(groupName: String?): String? {
        // UTF-8 form encoding turns spaces into plus signs and escapes reserved characters: "site
        // admins" becomes site+admins, and "a&b" becomes a%26b.
        val encodedGroupName: String? = groupName?.let { URLEncoder.encode(it, StandardCharsets.UTF_8) }
        return encodedGroupName?.let {
            // Joins the relative canonical base URL, a per-platform admin path and the encoded
            // name as a query value. Example: on Jira with a base of /jira, "site admins" gives
            // /jira/secure/admin/user/ViewGroup.jspa?name=site+admins. Every caller already runs
            // under one of the three ids; a missing id throws at the !!.
            when (applicationProperties.platformId!!) {
                "conf" -> applicationProperties.getBaseUrl(UrlMode.RELATIVE_CANONICAL) + "/admin/users/domembersofgroupsearch.action?membersOfGroupTerm=" + it
                "jira" -> applicationProperties.getBaseUrl(UrlMode.RELATIVE_CANONICAL) + "/secure/admin/user/ViewGroup.jspa?name=" + it
                "bitbucket" -> applicationProperties.getBaseUrl(UrlMode.RELATIVE_CANONICAL) + "/admin/groups/view?name=" + it
                else -> null
            }
        }
    }

    /**
     * Always returns a UserLink: a profile-backed one when the user manager finds a profile,
     * otherwise a display-only one with a null URL.
     */
    private fun getUserLink(username: String?): UserLink {
        // Looks up by the raw username, which is null when the alert has no matching attribute.
        val userProfile = userManager.getUserProfile(username)
        return if(userProfile != null) {
            // The display name is the profile's full name, not the username, so the text and the
            // username may differ.
            val displayName = userProfile.fullName
            // profilePageUri is appended to the relative canonical base URL, the same base used
            // for group links.
            val profileUrl = applicationProperties.getBaseUrl(UrlMode.RELATIVE_CANONICAL) + userProfile.profilePageUri
            UserLink(displayName, profileUrl)
        }else{
            // With no profile, the raw username is shown; if that is also null, the localized
            // unknown-user text is used. The URL is null in both cases, so the user-link is
            // attached with a null URL.
            UserLink(username ?: i18nResolver.getText("lighthouse.meta-users.unknown.display-name"), null)
        }
    }

    /**
     * Scans the threat events in list order and returns the first non-null value under the key, or
     * null when no event has it or there are no events. map is eager, so every event is read even
     * after a match. Example: events with no entry, then u1, then u2 give u1.
     */
    private fun AlertEntity.getThreatEntityAttribute(key: String): String? = threatEvents.map {
        // The cast accepts a String or null; a value of any other type throws ClassCastException
        // here instead of being skipped.
        it.extraAttributes[key] as String?
    }.filterNotNull().firstOrNull()

    /**
     * Holds the link factories and three page constants. The constants are created once per class
     * load and shared by every instance and every platform table.
     */
    companion object {

        // The one-argument form passes only the page name to CacDocumentationLink, with no space.
        private fun cacLink(name: String): DocumentationLink {
            return CacDocumentationLink(name)
        }

        // Callers pass the space first, but the constructor receives the page name first and the
        // space second.
        private fun cacLink(space: String, name: String): DocumentationLink {
            return CacDocumentationLink(name, space)
        }

        // Space key for all three constants below; the Confluence table uses CONFKB for its banner
        // page instead.
        const val ENTERPRISE_CAC_SPACE = "ENTERPRISE"

        // Shared by the add, delete and modify authentication-method cases on all three platforms.
        val AUTH_METHODS_CAC_PAGE =
            cacLink(ENTERPRISE_CAC_SPACE, "Using multiple identity providers")
        // Shared by the basic-authentication enabled and disabled cases on all three platforms.
        val DISABLE_BASIC_AUTH_CAC_PAGE =
            cacLink(ENTERPRISE_CAC_SPACE, "Disabling basic authentication")
        // Shared by the admin-login-without-2SV case, which is identical on all three platforms.
        val MANAGE_2SV_CAC_PAGE =
            cacLink(
                ENTERPRISE_CAC_SPACE, "Manage two-step verification for your Atlassian account"
            )
    }
}
