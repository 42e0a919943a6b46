/*
 * Built from the alert deactivation service, the alert service and a list of threat detectors.
 */
package com.atlassian.lighthouse.security.service

import com.atlassian.lighthouse.security.detector.ThreatDetector

class AuditEventHandlerService(
    private val alertDeactivationService: AlertDeactivationService,
    private val alertService: AlertService,
    private val threatDetectors: List<ThreatDetector>,
)
