package com.atlassian.lighthouse.rest.dto.mapper

import com.atlassian.lighthouse.security.detector.AlertStatus

class AlertStatusDtoMapper {
    /** Takes the constant's name in any case; anything else is an IllegalArgumentException. */
    fun fromStringToAlertStatus(value: String): AlertStatus =
        AlertStatus.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
            ?: throw IllegalArgumentException("Unknown alert status: $value")
}
