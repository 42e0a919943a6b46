/*
 * Turns a stored alert row into an AlertEntity: it parses the type id and status name and converts
 * the epoch milliseconds to an Instant.
 */
package com.atlassian.lighthouse.database.mapper

import com.atlassian.lighthouse.database.entities.AlertAO
import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType
import java.time.Instant

class AlertEntityMapper(private val threatEntityMapper: ThreatEntityMapper) {
    /**
     * An unknown type id or status name throws, so any caller mapping a list fails on one bad row.
     * The row's Int id widens to Long.
     */
    fun toAlertEntity(alert: AlertAO) =
        AlertEntity(
            id = alert.getID().toLong(),
            uuid = alert.uuid,
            alertType = AlertType.fromIdOrThrow(alert.alertType),
            status = AlertStatus.valueOf(alert.status),
            created = Instant.ofEpochMilli(alert.created),
            userKey = alert.userKey,
        )
}
