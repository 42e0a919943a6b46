package com.atlassian.lighthouse.database.query

import com.atlassian.lighthouse.security.detector.AlertStatus
import java.time.Instant

/** Empty sets mean no filter; the query travels as JSON inside the alerts cursor. */
data class AlertsQuery(
    val from: Instant?,
    val until: Instant?,
    val userKeys: Set<String>,
    val searchComponents: AlertsQueryTextSearchComponents?,
    val pageRequest: PageRequest?,
    val statuses: Set<AlertStatus>,
)
