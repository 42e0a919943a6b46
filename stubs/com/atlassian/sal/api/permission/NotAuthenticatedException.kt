// Stand-in for the host's API: no user is logged in.
package com.atlassian.sal.api.permission

class NotAuthenticatedException(message: String) : RuntimeException(message)
