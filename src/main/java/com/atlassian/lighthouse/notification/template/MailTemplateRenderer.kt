/*
 * Keeps the email alert-type translations, the host's Soy template renderer and an
 * EmailResourceProvider given at construction.
 */
package com.atlassian.lighthouse.notification.template

import com.atlassian.lighthouse.i18n.EmailAlertTypeI18nMapper
import com.atlassian.lighthouse.resource.EmailResourceProvider
import com.atlassian.soy.renderer.SoyTemplateRenderer

class MailTemplateRenderer(
    private val emailAlertTypeI18nMapper: EmailAlertTypeI18nMapper,
    private val soyTemplateRenderer: SoyTemplateRenderer,
    private val emailResourceProvider: EmailResourceProvider,
)
