/*
 * One page of alerts; each cursor is null when no matching alert lies beyond that end.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.database.query.Cursor

data class AlertsPage(
    val alerts: List<AlertEntity>,
    val following: Cursor?,
    val preceding: Cursor?,
)
