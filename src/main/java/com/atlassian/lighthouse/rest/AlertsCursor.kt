package com.atlassian.lighthouse.rest

import com.atlassian.lighthouse.database.query.AlertsQuery
import com.atlassian.lighthouse.database.query.PageRequest

/** The whole query of a page link, with the page request that leads to that page. */
data class AlertsCursor(val query: AlertsQuery) {
    fun toQuery() = query

    companion object {
        fun fromQueryAndPageRequest(query: AlertsQuery, pageRequest: PageRequest) =
            AlertsCursor(query.copy(pageRequest = pageRequest))
    }
}
