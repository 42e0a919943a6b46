// Stand-in for the host's API: how a run of a scheduled job ended.
package com.atlassian.scheduler

class JobRunnerResponse private constructor() {
    companion object {
        fun success() = JobRunnerResponse()
    }
}
