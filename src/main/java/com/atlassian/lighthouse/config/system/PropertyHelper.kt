package com.atlassian.lighthouse.config.system

class PropertyHelper(private val systemPropertyProvider: SystemPropertyProvider) {
    fun getString(name: String, default: String): String = systemPropertyProvider.getProperty(name) ?: default

    /** A value that is not a number falls back to the default. */
    fun getLong(name: String, default: Long): Long = systemPropertyProvider.getProperty(name)?.toLongOrNull() ?: default
}
