package com.atlassian.lighthouse.security.service

import com.atlassian.sal.api.permission.PermissionEnforcer
import com.atlassian.sal.api.websudo.WebSudoManager
import jakarta.servlet.http.HttpServletRequest

class WebSudoEnforcerService(
    private val permissionEnforcer: PermissionEnforcer,
    private val webSudoManager: WebSudoManager,
) {
    /** Only a system admin passes; the host throws where web sudo is on and the session has none. */
    fun enforceWebSudoIfApplicable(request: HttpServletRequest) {
        permissionEnforcer.enforceSystemAdmin()
        webSudoManager.willExecuteWebSudoRequest(request)
    }
}
