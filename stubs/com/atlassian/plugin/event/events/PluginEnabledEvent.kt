// Stand-in for the host's API: a plugin has been enabled.
package com.atlassian.plugin.event.events

import com.atlassian.plugin.Plugin

class PluginEnabledEvent(val plugin: Plugin)
