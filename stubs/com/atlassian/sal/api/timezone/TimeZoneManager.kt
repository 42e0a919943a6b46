// Stand-in for the host's API: the current user's time zone.
package com.atlassian.sal.api.timezone

import java.util.TimeZone

interface TimeZoneManager {
    val userTimeZone: TimeZone
}
