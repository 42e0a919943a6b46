// Stand-in for the host's application properties and time zone manager, read from system
// properties: host.platformId (default "refapp") and host.timeZone (default UTC).
package standin.host

import com.atlassian.sal.api.ApplicationProperties
import com.atlassian.sal.api.timezone.TimeZoneManager
import java.util.TimeZone

class SystemPropertySettings : ApplicationProperties, TimeZoneManager {
    override val platformId: String?
        get() = System.getProperty("host.platformId", "refapp")

    override val userTimeZone: TimeZone
        get() = TimeZone.getTimeZone(System.getProperty("host.timeZone", "UTC"))
}
