/*
 * The uuid and resulting status of each updated alert.
 */
package com.atlassian.lighthouse.rest.dto

data class BulkUpdateAlertStatusResponseDto(val alerts: List<AlertUpdateDto>)
