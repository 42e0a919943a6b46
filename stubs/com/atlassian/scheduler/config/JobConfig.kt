// Stand-in for the host's API: which runner a scheduled job runs, and when.
package com.atlassian.scheduler.config

data class JobConfig private constructor(val jobRunnerKey: JobRunnerKey, val schedule: Schedule?) {
    fun withSchedule(schedule: Schedule) = copy(schedule = schedule)

    companion object {
        fun forJobRunnerKey(jobRunnerKey: JobRunnerKey) = JobConfig(jobRunnerKey, null)
    }
}
