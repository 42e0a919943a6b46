/*
 * Built from an AuditNotificationEventPublisher, the host AuditService and an I18nResolver, each
 * kept as a private property.
 */
package com.atlassian.lighthouse.notification

import com.atlassian.audit.api.AuditService
import com.atlassian.sal.api.message.I18nResolver

class AuditNotificationService(
    private val auditNotificationEventPublisher: AuditNotificationEventPublisher,
    private val auditService: AuditService,
    private val i18nResolver: I18nResolver,
)
