/*
 * Declared without constructor parameters; it takes no dependencies.
 */
package com.atlassian.lighthouse.database.mapper

class ScheduleJobEntityMapper
