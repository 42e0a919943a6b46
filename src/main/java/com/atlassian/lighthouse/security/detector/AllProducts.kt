package com.atlassian.lighthouse.security.detector

/** The product keys an alert type can apply to; AlertType applies to all of them by default. */
val allProducts: Set<String> = setOf("bitbucket", "conf", "jira")
