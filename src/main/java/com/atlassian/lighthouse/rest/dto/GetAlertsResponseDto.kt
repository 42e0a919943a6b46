/*
 * One page of alerts, a result count and links to neighbouring pages.
 */
package com.atlassian.lighthouse.rest.dto

data class GetAlertsResponseDto(
    val resultSetCount: Int,
    val alerts: List<AlertDto>,
    val links: LinksDto,
)
