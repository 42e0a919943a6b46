// Stand-in for the host's scheduler: a scheduled job runs its key's registered runner at its
// interval, from its first run time or at once; with no runner registered, nothing runs.
package standin.host

import com.atlassian.scheduler.JobRunner
import com.atlassian.scheduler.JobRunnerRequest
import com.atlassian.scheduler.SchedulerService
import com.atlassian.scheduler.config.JobConfig
import com.atlassian.scheduler.config.JobId
import com.atlassian.scheduler.config.JobRunnerKey
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class HostSchedulerService : SchedulerService {
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "host-scheduler").apply { isDaemon = true } }
    private val runners = ConcurrentHashMap<JobRunnerKey, JobRunner>()
    private val jobs = ConcurrentHashMap<JobId, ScheduledFuture<*>>()

    override fun registerJobRunner(key: JobRunnerKey, runner: JobRunner) {
        runners[key] = runner
    }

    override fun unregisterJobRunner(key: JobRunnerKey) {
        runners.remove(key)
    }

    override fun scheduleJob(jobId: JobId, jobConfig: JobConfig) {
        val schedule = requireNotNull(jobConfig.schedule) { "Job $jobId has no schedule" }
        val delay = schedule.firstRunTime?.let { maxOf(0, it.time - System.currentTimeMillis()) } ?: 0
        val job = executor.scheduleAtFixedRate({ run(jobId, jobConfig.jobRunnerKey) }, delay, schedule.intervalMs, TimeUnit.MILLISECONDS)
        jobs.put(jobId, job)?.cancel(false)
    }

    fun shutdown() {
        executor.shutdownNow()
    }

    private fun run(jobId: JobId, key: JobRunnerKey) {
        try {
            // The JobRunnerResponse that runJob returns is dropped here, whereas the host's
            // scheduler keeps it as the outcome of the run.
            runners[key]?.runJob(object : JobRunnerRequest {})
        } catch (e: Exception) {
            logger.error("Job {} failed", jobId, e)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(HostSchedulerService::class.java)
    }
}
