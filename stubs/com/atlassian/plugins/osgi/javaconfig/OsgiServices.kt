// Stand-in for the host's Spring Java config helper: imports the host's services, which the
// stand-in host registers here in place of the host's service registry. As in the host, an
// imported service is a proxy of the one interface asked for.
package com.atlassian.plugins.osgi.javaconfig

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

object OsgiServices {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun register(type: Class<*>, service: Any) {
        services[type] = service
    }

    fun <T> importOsgiService(type: Class<T>): T {
        val service = services[type] ?: throw IllegalStateException("The host has no service ${type.name}")
        val proxy =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                try {
                    method.invoke(service, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        return type.cast(proxy)
    }
}
