/*
 * An interface with no members; AuditEventHandlerService is built with a list of them.
 */
package com.atlassian.lighthouse.security.detector

interface ThreatDetector
