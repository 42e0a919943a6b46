// Stand-in for the host's API: work to run in a database transaction.
package com.atlassian.sal.api.transaction

fun interface TransactionCallback<T> {
    fun doInTransaction(): T
}
