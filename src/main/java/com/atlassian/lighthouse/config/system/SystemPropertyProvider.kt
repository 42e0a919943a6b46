/*
 * Reads JVM system properties, giving null for any name that is unset.
 */
package com.atlassian.lighthouse.config.system

class SystemPropertyProvider {
    fun getProperty(name: String): String? = System.getProperty(name)
}
