/*
 * Runs a block inside an ActiveObjects transaction and returns whatever the block returns.
 */
package com.atlassian.lighthouse.database.transactions

import com.atlassian.activeobjects.external.ActiveObjects

class TransactionHandler(private val activeObjects: ActiveObjects) {
    fun <T> inTransaction(block: () -> T): T = activeObjects.executeInTransaction { block() }
}
