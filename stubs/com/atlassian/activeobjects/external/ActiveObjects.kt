// Stand-in for the host's API: the plugin's database access, with only the members called here.
package com.atlassian.activeobjects.external

import com.atlassian.sal.api.transaction.TransactionCallback
import net.java.ao.Entity

interface ActiveObjects {
    fun <T : Entity> create(type: Class<T>, params: Map<String, Any?>): T

    fun <T : Entity> find(type: Class<T>): Array<T>

    fun <T> executeInTransaction(callback: TransactionCallback<T>): T
}
