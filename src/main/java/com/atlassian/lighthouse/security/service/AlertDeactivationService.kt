/*
 * Keeps the LighthouseConfig it is constructed with.
 */
package com.atlassian.lighthouse.security.service

import com.atlassian.lighthouse.config.system.LighthouseConfig

class AlertDeactivationService(
    private val lighthouseConfig: LighthouseConfig,
)
