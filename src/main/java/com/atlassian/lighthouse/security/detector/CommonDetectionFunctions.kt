/*
 * Keeps the SecurityUserService passed to its constructor.
 */
package com.atlassian.lighthouse.security.detector

import com.atlassian.lighthouse.service.user.SecurityUserService

class CommonDetectionFunctions(
    private val securityUserService: SecurityUserService,
)
