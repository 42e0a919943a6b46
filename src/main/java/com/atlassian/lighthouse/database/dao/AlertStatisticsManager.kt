/*
 * Counts every stored alert by status and by type, each count in its own transaction. Statuses or
 * types with no alerts are absent from the maps rather than zero.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.lighthouse.database.transactions.TransactionHandler
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType

class AlertStatisticsManager(
    private val alertDao: AlertDao,
    private val transactionHandler: TransactionHandler,
) {
    /**
     * A stored status that is not an AlertStatus name makes valueOf throw, and the whole count
     * fails.
     */
    fun countAlertsByStatus(): Map<AlertStatus, Int> =
        transactionHandler.inTransaction { alertDao.findAll().groupingBy { AlertStatus.valueOf(it.status) }.eachCount() }

    fun countAlertsByType(): Map<AlertType, Int> =
        transactionHandler.inTransaction { alertDao.findAll().groupingBy { AlertType.fromIdOrThrow(it.alertType) }.eachCount() }
}
