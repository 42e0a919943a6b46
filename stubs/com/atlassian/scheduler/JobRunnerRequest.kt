// Stand-in for the host's API: one run of a scheduled job.
package com.atlassian.scheduler

interface JobRunnerRequest
