// Stand-in for the host's API: the key a job runner is registered under.
package com.atlassian.scheduler.config

data class JobRunnerKey private constructor(val key: String) {
    companion object {
        fun of(key: String) = JobRunnerKey(key)
    }
}
