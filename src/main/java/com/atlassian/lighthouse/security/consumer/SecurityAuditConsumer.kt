/*
 * An AuditConsumer that keeps the AuditEventHandlerService it is constructed with.
 */
package com.atlassian.lighthouse.security.consumer

import com.atlassian.audit.api.AuditConsumer
import com.atlassian.lighthouse.security.service.AuditEventHandlerService

class SecurityAuditConsumer(
    private val auditEventHandlerService: AuditEventHandlerService,
) : AuditConsumer
