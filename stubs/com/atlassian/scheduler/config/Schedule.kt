// Stand-in for the host's API: a repeating schedule; a null first run time means at once.
package com.atlassian.scheduler.config

import java.util.Date

data class Schedule private constructor(val intervalMs: Long, val firstRunTime: Date?) {
    companion object {
        fun forInterval(intervalMs: Long, firstRunTime: Date?) = Schedule(intervalMs, firstRunTime)
    }
}
