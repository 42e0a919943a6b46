/*
 * Stored by constant name, so renaming a constant breaks reading older rows.
 */
package com.atlassian.lighthouse.security.detector

enum class AlertStatus {
    OPEN,
    IN_PROGRESS,
    RESOLVED,
}
