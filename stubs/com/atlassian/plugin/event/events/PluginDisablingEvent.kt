// Stand-in for the host's API: a plugin is being disabled.
package com.atlassian.plugin.event.events

import com.atlassian.plugin.Plugin

class PluginDisablingEvent(val plugin: Plugin)
