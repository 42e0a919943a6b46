/*
 * Holds the ThreatEventEntityFactory it is constructed with as its only state.
 */
package com.atlassian.lighthouse.service.event

import com.atlassian.lighthouse.service.ThreatEventEntityFactory

class EventToThreatsService(
    private val threatEventEntityFactory: ThreatEventEntityFactory,
)
