// Stand-in for the host's API: the application's properties, with only the member this plugin calls.
package com.atlassian.sal.api

interface ApplicationProperties {
    val platformId: String?
}
