// Stand-in for the host's API: web sudo, the second password check for administration.
package com.atlassian.sal.api.websudo

import jakarta.servlet.http.HttpServletRequest

interface WebSudoManager {
    fun willExecuteWebSudoRequest(request: HttpServletRequest)
}
