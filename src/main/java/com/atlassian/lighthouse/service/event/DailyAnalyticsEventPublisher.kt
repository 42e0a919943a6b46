/*
 * Wraps alert counts in a DailyAnalyticsEvent tagged with the host's platform id and publishes it
 * on the host event bus.
 */
package com.atlassian.lighthouse.service.event

import com.atlassian.event.api.EventPublisher
import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType

class DailyAnalyticsEventPublisher(
    private val eventPublisher: EventPublisher,
    private val pluginInfo: PluginInfo,
) {
    fun publish(alertCountsByStatus: Map<AlertStatus, Int>, alertCountsByType: Map<AlertType, Int>) {
        // productId is read from PluginInfo at each publish, and the maps go into the event as
        // passed.
        eventPublisher.publish(DailyAnalyticsEvent(pluginInfo.productId, alertCountsByStatus, alertCountsByType))
    }
}
