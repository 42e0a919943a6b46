/*
 * An interface declaring no members of its own.
 */
package com.atlassian.lighthouse.usage.service

interface UserUsageStatisticsService
