// Stand-in for the host's API: the request needs a web sudo session it does not have.
package com.atlassian.sal.api.websudo

class WebSudoSessionException(message: String) : RuntimeException(message)
