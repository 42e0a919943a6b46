// Stand-in for the host's API: the plugin accessor, which this plugin only passes on.
package com.atlassian.plugin

interface PluginAccessor
