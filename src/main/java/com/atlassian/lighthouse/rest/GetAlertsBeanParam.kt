package com.atlassian.lighthouse.rest

import jakarta.ws.rs.QueryParam

/** Dates are yyyy-MM-dd; userKeys and statuses are comma separated. */
data class GetAlertsBeanParam(
    @param:QueryParam("startDate") val startDate: String? = null,
    @param:QueryParam("endDate") val endDate: String? = null,
    @param:QueryParam("search") val search: String? = null,
    @param:QueryParam("userKeys") val userKeys: String? = null,
    @param:QueryParam("size") val size: Int? = null,
    @param:QueryParam("cursor") val cursor: String? = null,
    @param:QueryParam("statuses") val statuses: String? = null,
)
