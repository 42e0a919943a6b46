/*
 * Takes no constructor arguments; ThreatEventDao and AlertEntityMapper each receive one.
 */
package com.atlassian.lighthouse.database.mapper

class ThreatEntityMapper
