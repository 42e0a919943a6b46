// Stand-in for the host's API: looks up the host's users.
package com.atlassian.sal.api.user

interface UserManager {
    fun getUserProfile(username: String?): UserProfile?
}
