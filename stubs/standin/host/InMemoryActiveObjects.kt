// Stand-in for the host's database: entity interfaces as proxies over rows held in memory. A
// column is its getter's name in upper snake case; ids count up from 1; setters change a proxy's
// own copy of the row until save() stores it.
package standin.host

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.sal.api.transaction.TransactionCallback
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicInteger
import net.java.ao.Entity

class InMemoryActiveObjects : ActiveObjects {
    private val tables = ConcurrentHashMap<Class<*>, MutableMap<Int, Map<String, Any?>>>()
    /**
     * One counter is shared by every entity type, so ids are unique across all tables, unlike a
     * database, where each table has its own id sequence.
     */
    private val nextId = AtomicInteger()

    override fun <T : Entity> create(type: Class<T>, params: Map<String, Any?>): T {
        val id = nextId.incrementAndGet()
        table(type)[id] = params + ("ID" to id)
        return proxy(type, id)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Entity> find(type: Class<T>): Array<T> {
        val ids = table(type).keys.toList()
        val rows = java.lang.reflect.Array.newInstance(type, ids.size) as Array<T>
        ids.forEachIndexed { index, id -> rows[index] = proxy(type, id) }
        return rows
    }

    /**
     * This only runs one callback at a time; an exception leaves earlier writes in place, unlike
     * Active Objects, which rolls the transaction back.
     */
    override fun <T> executeInTransaction(callback: TransactionCallback<T>): T = synchronized(this) { callback.doInTransaction() }

    private fun table(type: Class<*>) = tables.computeIfAbsent(type) { ConcurrentSkipListMap() }

    private fun <T : Entity> proxy(type: Class<T>, id: Int): T {
        val table = table(type)
        val values = HashMap(table.getValue(id))
        val handler =
            InvocationHandler { proxy, method, args ->
                val name = method.name
                when {
                    name == "save" -> table[id] = HashMap(values)
                    name == "toString" -> return@InvocationHandler "${type.simpleName}$values"
                    name == "hashCode" -> return@InvocationHandler System.identityHashCode(proxy)
                    name == "equals" -> return@InvocationHandler proxy === args[0]
                    name.startsWith("set") -> values[column(name)] = args[0]
                    else -> return@InvocationHandler values[column(name)]
                }
                null
            }
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler))
    }

    private fun column(accessor: String) =
        accessor.removePrefix("get").removePrefix("set").replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), "_").uppercase()
}
