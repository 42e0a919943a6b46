/*
 * Alert uuids plus a status as text, which AlertStatusDtoMapper parses ignoring case.
 */
package com.atlassian.lighthouse.rest.dto

data class BulkUpdateAlertStatusRequestDto(val alertUuids: List<String>, val status: String)
