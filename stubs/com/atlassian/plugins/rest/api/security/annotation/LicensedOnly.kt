// Stand-in for the host's REST annotation: the host's REST layer refuses the resource without a
// licence. This project has no REST layer, so nothing reads it here.
package com.atlassian.plugins.rest.api.security.annotation

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class LicensedOnly
