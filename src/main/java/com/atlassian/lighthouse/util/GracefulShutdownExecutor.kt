/*
 * Forwards tasks to a wrapped ExecutorService and, when Spring destroys the bean, shuts it down
 * with a bounded wait. destroy stops new submissions, waits up to the timeout, then forces
 * shutdownNow and logs how many queued tasks were dropped; an interrupt during the wait does the
 * same and restores the interrupt flag.
 */
package com.atlassian.lighthouse.util

import java.lang.invoke.MethodHandles
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.DisposableBean

/**
 * Wraps an [ExecutorService] to bound its shutdown wait. On [destroy], queued and running
 * work that does not finish within the timeout is interrupted and discarded, with a warning.
 */
class GracefulShutdownExecutor(
    private val delegate: ExecutorService,
    private val shutdownTimeoutSeconds: Long = DEFAULT_SHUTDOWN_TIMEOUT_SECONDS
) : Executor, DisposableBean {

    override fun execute(command: Runnable) {
        delegate.execute(command)
    }

    override fun destroy() {
        delegate.shutdown()
        try {
            // awaitTermination returns false if tasks are still running when the timeout elapses;
            // with the default of 5, a task still running after 5 seconds leads to shutdownNow.
            if (!delegate.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS)) {
                // shutdownNow returns only tasks that never started, so this count excludes the
                // running tasks it interrupts.
                val discardedTaskCount = delegate.shutdownNow().size
                logger.warn(
                    "[Atlassian Lighthouse] Alert executor did not terminate within {} seconds; interrupted running work and discarded {} queued task(s).",
                    shutdownTimeoutSeconds,
                    discardedTaskCount
                )
            }
        } catch (exception: InterruptedException) {
            val discardedTaskCount = delegate.shutdownNow().size
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for callers further up the stack.
            Thread.currentThread().interrupt()
            logger.warn(
                "[Atlassian Lighthouse] Interrupted while shutting down alert executor; discarded {} queued task(s).",
                discardedTaskCount,
                exception
            )
        }
    }

    companion object {
        private const val DEFAULT_SHUTDOWN_TIMEOUT_SECONDS = 5L
        private val logger: Logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())
    }
}
