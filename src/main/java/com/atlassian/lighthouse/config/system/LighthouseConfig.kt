/*
 * Reads two settings once, at construction, through PropertyHelper, so later property changes go
 * unseen. A non-numeric interval falls back to the one-day default.
 */
package com.atlassian.lighthouse.config.system

import java.util.concurrent.TimeUnit

class LighthouseConfig(propertyHelper: PropertyHelper) {
    val securityGroupName: String = propertyHelper.getString("security.group.name", "security-admins")

    val dailyAnalyticsIntervalMs: Long =
        propertyHelper.getLong("security.analytics.interval.ms", TimeUnit.DAYS.toMillis(1))
}
