// Stand-in for the host's API: the current user lacks a permission.
package com.atlassian.sal.api.permission

class AuthorisationException(message: String) : RuntimeException(message)
