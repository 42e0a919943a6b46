// Stand-in for the host's API: the work of a scheduled job.
package com.atlassian.scheduler

interface JobRunner {
    fun runJob(request: JobRunnerRequest): JobRunnerResponse?
}
