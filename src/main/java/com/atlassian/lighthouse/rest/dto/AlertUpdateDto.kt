/*
 * The uuid and new status of one updated alert.
 */
package com.atlassian.lighthouse.rest.dto

import com.atlassian.lighthouse.security.detector.AlertStatus

data class AlertUpdateDto(val uuid: String, val status: AlertStatus)
