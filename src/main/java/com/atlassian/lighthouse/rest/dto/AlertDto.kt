/*
 * An alert as REST output: the type as its id string, plus the user's name and avatar when known.
 */
package com.atlassian.lighthouse.rest.dto

import com.atlassian.lighthouse.security.detector.AlertStatus
import java.time.Instant

data class AlertDto(
    val id: Long,
    val uuid: String,
    val type: String,
    val status: AlertStatus,
    val created: Instant,
    val userKey: String?,
    val userDisplayName: String?,
    val userAvatarUrl: String?,
)
