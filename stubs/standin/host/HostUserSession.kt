// Stand-in for the host's sign-in: the current user, whether that user is a system admin, and
// whether web sudo is on. The stand-in has no web sudo sign-in, so with web sudo on no session
// has it.
package standin.host

import com.atlassian.sal.api.permission.AuthorisationException
import com.atlassian.sal.api.permission.NotAuthenticatedException
import com.atlassian.sal.api.permission.PermissionEnforcer
import com.atlassian.sal.api.websudo.WebSudoManager
import com.atlassian.sal.api.websudo.WebSudoSessionException
import jakarta.servlet.http.HttpServletRequest

class HostUserSession : PermissionEnforcer, WebSudoManager {
    var currentUser: String? = null
    var systemAdmin = false
    var webSudoEnabled = false

    override fun enforceSystemAdmin() {
        val user = currentUser ?: throw NotAuthenticatedException("No user is logged in")
        if (!systemAdmin) throw AuthorisationException("$user is not a system administrator")
    }

    override fun willExecuteWebSudoRequest(request: HttpServletRequest) {
        if (webSudoEnabled) throw WebSudoSessionException("This request needs a web sudo session")
    }
}
