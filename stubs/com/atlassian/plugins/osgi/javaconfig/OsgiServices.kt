// Stand-in for the host's Spring Java config helper: imports the host's services, which the
// stand-in host registers here in place of the host's service registry.
package com.atlassian.plugins.osgi.javaconfig

import java.util.concurrent.ConcurrentHashMap

object OsgiServices {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun register(type: Class<*>, service: Any) {
        services[type] = service
    }

    fun <T> importOsgiService(type: Class<T>): T =
        type.cast(services[type] ?: throw IllegalStateException("The host has no service ${type.name}"))
}
