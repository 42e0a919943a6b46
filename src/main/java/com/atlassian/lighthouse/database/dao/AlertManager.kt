/*
 * Serves alert queries and bulk status changes. Rows come from AlertDao inside a
 * TransactionHandler transaction and are mapped by AlertEntityMapper. They are then filtered,
 * sorted newest first by id and paged in memory, and each page's edge ids become the Cursor values
 * that a later PageRequest continues from.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.database.mapper.AlertEntityMapper
import com.atlassian.lighthouse.database.query.AlertsQuery
import com.atlassian.lighthouse.database.query.Cursor
import com.atlassian.lighthouse.database.query.PageRequest
import com.atlassian.lighthouse.database.transactions.TransactionHandler
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.service.event.AnalyticsEventPublisher

class AlertManager(
    private val alertDao: AlertDao,
    private val alertEntityMapper: AlertEntityMapper,
    private val threatEventDao: ThreatEventDao,
    private val clock: () -> Long,
    private val transactionHandler: TransactionHandler,
    private val idGenerator: () -> String,
    private val analyticsEventPublisher: AnalyticsEventPublisher,
) {
    companion object {
        const val MAX_PAGE_SIZE = 100
    }

    /**
     * Alerts are ordered newest first (id descending); the page holds the alerts after or before
     * the request's cursor in that order.
     */
    fun getAlerts(query: AlertsQuery): AlertsPage {
        // A query with no page request gets the first page, holding PageRequest.DEFAULT_SIZE
        // alerts.
        val pageRequest = query.pageRequest ?: PageRequest.first(null)
        // A size of 0 or 101 throws IllegalArgumentException before any row is read.
        require(pageRequest.size in 1..MAX_PAGE_SIZE) { "Page size must be between 1 and $MAX_PAGE_SIZE" }
        // Equal from and until pass this check and select only alerts created at exactly that
        // instant.
        require(query.from == null || query.until == null || !query.from.isAfter(query.until)) {
            "Start date must not be after end date"
        }

        val matching =
            transactionHandler.inTransaction {
                // Every row is mapped inside the transaction, so one unknown type id or status
                // name throws out of the whole call.
                alertDao.findAll().map { alertEntityMapper.toAlertEntity(it) }.filter { it.matches(query) }
            }.sortedByDescending { it.id }

        val page =
            when {
                // With ids 9, 7, 5, 3, 1, size 2 and after 7, this keeps the ids below 7 and takes
                // 5 and 3.
                pageRequest.after != null -> matching.filter { it.id < pageRequest.after.id }.take(pageRequest.size)
                // With the same ids, size 2 and before 5, this keeps 9 and 7, the two nearest
                // alerts above the cursor, still newest first.
                pageRequest.before != null -> matching.filter { it.id > pageRequest.before.id }.takeLast(pageRequest.size)
                else -> matching.take(pageRequest.size)
            }

        // A cursor is set only when more matches lie past that edge. Page 5, 3 gets following 3
        // and preceding 5; page 9, 7 gets no preceding cursor.
        return AlertsPage(
            alerts = page,
            following = page.lastOrNull()?.takeIf { last -> matching.any { it.id < last.id } }?.let { Cursor(it.id) },
            preceding = page.firstOrNull()?.takeIf { first -> matching.any { it.id > first.id } }?.let { Cursor(it.id) },
        )
    }

    fun getAlertByUuid(uuid: String): AlertEntity? =
        transactionHandler.inTransaction { alertDao.findByUuid(uuid)?.let { alertEntityMapper.toAlertEntity(it) } }

    /** Unknown uuids are skipped; the stored alerts among them are returned with the new status. */
    fun bulkUpdateAlertStatusByUuid(uuids: List<String>, status: AlertStatus): List<AlertEntity> =
        transactionHandler.inTransaction {
            // Unknown uuids drop out through mapNotNull. A uuid listed twice is saved and returned
            // twice, and all saves share one transaction.
            uuids.mapNotNull { alertDao.findByUuid(it) }.map {
                alertDao.saveStatus(it, status)
                alertEntityMapper.toAlertEntity(it)
            }
        }

    /**
     * Values within one set filter are alternatives, and the filters must all hold. A search with
     * no number and no types matches nothing.
     */
    private fun AlertEntity.matches(query: AlertsQuery): Boolean {
        val search = query.searchComponents
        return (query.from == null || !created.isBefore(query.from)) &&
            (query.until == null || !created.isAfter(query.until)) &&
            (query.userKeys.isEmpty() || userKey in query.userKeys) &&
            (query.statuses.isEmpty() || status in query.statuses) &&
            (search == null || id == search.numericSearchComponent || alertType in search.alertTypes)
    }
}
