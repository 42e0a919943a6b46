/*
 * Gives this plugin's key, loaded once at construction, when a missing plugin.properties makes
 * construction throw, and the host's platform id.
 */
package com.atlassian.lighthouse.plugin

import com.atlassian.plugin.PluginAccessor
import com.atlassian.sal.api.ApplicationProperties
import java.util.Properties

class PluginInfo(
    private val pluginAccessor: PluginAccessor,
    private val applicationProperties: ApplicationProperties,
) {
    /** This plugin's key, which the build writes into plugin.properties. */
    val bundleName: String =
        Properties().apply { PluginInfo::class.java.getResourceAsStream("/plugin.properties")!!.use { load(it) } }
            .getProperty("plugin.key")

    /**
     * Not cached: each read asks ApplicationProperties again and may give null.
     */
    val productId: String?
        get() = applicationProperties.platformId
}
