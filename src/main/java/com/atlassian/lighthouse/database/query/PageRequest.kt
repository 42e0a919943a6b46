package com.atlassian.lighthouse.database.query

/** A page of [size] alerts, starting after or ending before a cursor, or else the first page. */
data class PageRequest(val size: Int, val after: Cursor? = null, val before: Cursor? = null) {
    companion object {
        const val DEFAULT_SIZE = 10

        fun first(size: Int?) = PageRequest(size ?: DEFAULT_SIZE)

        fun next(cursor: Cursor, size: Int) = PageRequest(size, after = cursor)

        fun previous(cursor: Cursor, size: Int) = PageRequest(size, before = cursor)
    }
}
