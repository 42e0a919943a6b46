/*
 * Holds the services a mail template's parameters draw on: translation, locale, time zone, user
 * lookup and user details. It also takes two plain values, a nullable productId like
 * PluginInfo.productId and a securityGroupName string.
 */
package com.atlassian.lighthouse.notification.template

import com.atlassian.lighthouse.service.user.SecurityUserService
import com.atlassian.lighthouse.service.user.UserDetailsFinder
import com.atlassian.sal.api.message.I18nResolver
import com.atlassian.sal.api.message.LocaleResolver
import com.atlassian.sal.api.timezone.TimeZoneManager

class TemplateParametersService(
    private val i18nResolver: I18nResolver,
    private val localeResolver: LocaleResolver,
    private val productId: String?,
    private val securityGroupName: String,
    private val userService: SecurityUserService,
    private val timeZoneManager: TimeZoneManager,
    private val userDetailsFinder: UserDetailsFinder,
)
