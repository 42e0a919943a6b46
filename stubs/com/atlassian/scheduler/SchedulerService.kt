// Stand-in for the host's API: runs scheduled jobs through the runners registered for them.
package com.atlassian.scheduler

import com.atlassian.scheduler.config.JobConfig
import com.atlassian.scheduler.config.JobId
import com.atlassian.scheduler.config.JobRunnerKey

interface SchedulerService {
    fun registerJobRunner(key: JobRunnerKey, runner: JobRunner)

    fun unregisterJobRunner(key: JobRunnerKey)

    fun scheduleJob(jobId: JobId, jobConfig: JobConfig)
}
