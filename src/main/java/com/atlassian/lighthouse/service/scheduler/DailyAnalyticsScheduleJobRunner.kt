/*
 * Runs the periodic alert statistics publication through the host scheduler. scheduleJob registers
 * a job under JOB_ID that points at KEY. Each run calls AlertStatisticsService, which counts
 * alerts and publishes a DailyAnalyticsEvent. The interval comes from LighthouseConfig and is one
 * day unless the system property overrides it.
 */
package com.atlassian.lighthouse.service.scheduler

import com.atlassian.lighthouse.config.system.LighthouseConfig
import com.atlassian.lighthouse.database.dao.ScheduleJobManager
import com.atlassian.lighthouse.service.statistics.AlertStatisticsService
import com.atlassian.scheduler.JobRunner
import com.atlassian.scheduler.JobRunnerRequest
import com.atlassian.scheduler.JobRunnerResponse
import com.atlassian.scheduler.SchedulerService
import com.atlassian.scheduler.config.JobConfig
import com.atlassian.scheduler.config.JobId
import com.atlassian.scheduler.config.JobRunnerKey
import com.atlassian.scheduler.config.Schedule

class DailyAnalyticsScheduleJobRunner(
    private val alertStatisticsService: AlertStatisticsService,
    private val scheduleJobManager: ScheduleJobManager,
    private val schedulerService: SchedulerService,
    private val lighthouseConfig: LighthouseConfig,
) : JobRunner {

    /** Runs at the configured interval, the first time at once. */
    fun scheduleJob() {
        // Scheduling again under the same JOB_ID replaces the earlier schedule rather than adding
        // a second job.
        schedulerService.scheduleJob(
            JOB_ID,
            JobConfig.forJobRunnerKey(KEY).withSchedule(Schedule.forInterval(lighthouseConfig.dailyAnalyticsIntervalMs, null)),
        )
    }

    /**
     * Success is returned only after publishStatistics completes; an exception from counting or
     * publishing escapes this method.
     */
    override fun runJob(request: JobRunnerRequest): JobRunnerResponse? {
        alertStatisticsService.publishStatistics()
        return JobRunnerResponse.success()
    }

    companion object {
        /**
         * Both KEY and JOB_ID derive from the class name, so moving or renaming the class changes
         * the keys that earlier schedules were stored under.
         */
        val KEY: JobRunnerKey = JobRunnerKey.of(DailyAnalyticsScheduleJobRunner::class.java.name)
        private val JOB_ID: JobId = JobId.of("${DailyAnalyticsScheduleJobRunner::class.java.name}.job")
    }
}
