/*
 * Keeps the AuditNotificationService, MailServiceInterface, MailTemplateFactory and
 * SecurityUserService it is constructed with, each as a private property, for sending alert
 * notifications.
 */
package com.atlassian.lighthouse.notification

import com.atlassian.lighthouse.notification.mail.MailServiceInterface
import com.atlassian.lighthouse.notification.template.MailTemplateFactory
import com.atlassian.lighthouse.service.user.SecurityUserService

class NotificationService(
    private val auditNotificationService: AuditNotificationService,
    private val mailServiceInterface: MailServiceInterface,
    private val mailTemplateFactory: MailTemplateFactory,
    private val securityUserService: SecurityUserService,
)
