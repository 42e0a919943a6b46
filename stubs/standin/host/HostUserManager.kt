// Stand-in for the host's user manager: the users the host is given, by username and full name,
// with avatar URIs built from a base URL, the username and the size.
package standin.host

import com.atlassian.sal.api.user.UserManager
import com.atlassian.sal.api.user.UserProfile
import java.net.URI

class HostUserManager(private val users: Map<String, String>, private val baseUrl: String) : UserManager {
    override fun getUserProfile(username: String?): UserProfile? {
        val fullName = users[username] ?: return null
        return object : UserProfile {
            override val fullName = fullName

            override fun getProfilePictureUri(width: Int, height: Int) = URI.create("$baseUrl/avatar/$username?w=$width&h=$height")
        }
    }
}
