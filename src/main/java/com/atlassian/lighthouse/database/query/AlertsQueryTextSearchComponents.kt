/*
 * Matches alerts whose id equals the number or whose type is listed.
 */
package com.atlassian.lighthouse.database.query

import com.atlassian.lighthouse.security.detector.AlertType

data class AlertsQueryTextSearchComponents(
    val numericSearchComponent: Long?,
    val alertTypes: Set<AlertType>,
)
