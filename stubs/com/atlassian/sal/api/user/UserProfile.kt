// Stand-in for the host's API: a user's profile.
package com.atlassian.sal.api.user

import java.net.URI

interface UserProfile {
    val fullName: String

    fun getProfilePictureUri(width: Int, height: Int): URI?
}
