/*
 * Built from the email alert-type translations, an I18nResolver, PluginInfo and a
 * TemplateParametersService, all kept as private properties.
 */
package com.atlassian.lighthouse.notification.template

import com.atlassian.lighthouse.i18n.EmailAlertTypeI18nMapper
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.sal.api.message.I18nResolver

class MailTemplateFactory(
    private val emailAlertTypeI18nMapper: EmailAlertTypeI18nMapper,
    private val i18nResolver: I18nResolver,
    private val pluginInfo: PluginInfo,
    private val templateParametersService: TemplateParametersService,
)
