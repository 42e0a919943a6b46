// Stand-in for the host's Spring condition that matches in the reference application only. The
// stand-in host is the reference application, so it always matches.
package com.atlassian.plugins.osgi.javaconfig.conditions.product

import org.springframework.context.annotation.Condition
import org.springframework.context.annotation.ConditionContext
import org.springframework.core.type.AnnotatedTypeMetadata

class RefappOnly : Condition {
    override fun matches(context: ConditionContext, metadata: AnnotatedTypeMetadata) = true
}
