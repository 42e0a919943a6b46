// Stand-in for the host's API: an installed plugin.
package com.atlassian.plugin

interface Plugin {
    val key: String
}
