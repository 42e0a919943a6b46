// Stand-in for the host's API: the id of a scheduled job.
package com.atlassian.scheduler.config

data class JobId private constructor(val id: String) {
    companion object {
        fun of(id: String) = JobId(id)
    }
}
