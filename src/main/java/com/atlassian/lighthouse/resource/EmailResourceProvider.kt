/*
 * Keeps PluginInfo and the host WebResourceUrlProvider passed to its constructor.
 */
package com.atlassian.lighthouse.resource

import com.atlassian.lighthouse.plugin.PluginInfo
import com.atlassian.webresource.api.WebResourceUrlProvider

class EmailResourceProvider(
    private val pluginInfo: PluginInfo,
    private val webResourceUrlProvider: WebResourceUrlProvider,
)
