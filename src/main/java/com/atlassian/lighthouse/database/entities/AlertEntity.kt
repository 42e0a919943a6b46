/*
 * A stored alert with its type and status as enums and its creation time as an Instant.
 */
package com.atlassian.lighthouse.database.entities

import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertType
import java.time.Instant

data class AlertEntity(
    val id: Long,
    val uuid: String,
    val alertType: AlertType,
    val status: AlertStatus,
    val created: Instant,
    val userKey: String?,
)
