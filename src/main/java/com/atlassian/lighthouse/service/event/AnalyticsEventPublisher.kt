/*
 * Keeps the host EventPublisher and PluginInfo given to its constructor.
 */
package com.atlassian.lighthouse.service.event

import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.plugin.PluginInfo

class AnalyticsEventPublisher(
    private val eventPublisher: EventPublisher,
    private val pluginInfo: PluginInfo,
)
