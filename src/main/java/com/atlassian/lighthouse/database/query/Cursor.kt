package com.atlassian.lighthouse.database.query

/** A position in the newest-first order of alerts: the id of the alert at that position. */
data class Cursor(val id: Long)
