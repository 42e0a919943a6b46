// Stand-in for the host's API: enforces the current user's permissions.
package com.atlassian.sal.api.permission

interface PermissionEnforcer {
    fun enforceSystemAdmin()
}
