// Stand-in for the host's audit API, which this plugin only passes on.
package com.atlassian.audit.api

interface AuditConsumer
