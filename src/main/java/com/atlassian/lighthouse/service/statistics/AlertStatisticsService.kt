/*
 * Collects current alert counts from AlertStatisticsManager and hands them to
 * DailyAnalyticsEventPublisher as one event.
 */
package com.atlassian.lighthouse.service.statistics

import com.atlassian.lighthouse.database.dao.AlertStatisticsManager
import com.atlassian.lighthouse.service.event.DailyAnalyticsEventPublisher

class AlertStatisticsService(
    private val alertStatisticsManager: AlertStatisticsManager,
    private val dailyAnalyticsEventPublisher: DailyAnalyticsEventPublisher,
) {
    fun publishStatistics() {
        // Status counts are read first, then type counts. An unknown stored value throws before
        // anything is published.
        dailyAnalyticsEventPublisher.publish(
            alertStatisticsManager.countAlertsByStatus(),
            alertStatisticsManager.countAlertsByType(),
        )
    }
}
