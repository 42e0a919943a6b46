/*
 * Holds the host EventPublisher and the PluginInfo passed to its constructor.
 */
package com.atlassian.lighthouse.notification

import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.plugin.PluginInfo

class AuditNotificationEventPublisher(
    private val eventPublisher: EventPublisher,
    private val pluginInfo: PluginInfo,
)
