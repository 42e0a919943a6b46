/*
 * The payload DailyAnalyticsEventPublisher publishes; statuses or types without alerts are absent
 * from its maps.
 */
package com.atlassian.lighthouse.service.event

import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType

data class DailyAnalyticsEvent(
    val productId: String?,
    val alertCountsByStatus: Map<AlertStatus, Int>,
    val alertCountsByType: Map<AlertType, Int>,
)
