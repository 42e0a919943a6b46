/*
 * Checks that GracefulShutdownExecutor runs work on its delegate, and that destroy waits for
 * running work up to a timeout and then interrupts it, leaving the delegate terminated either way.
 */
package com.atlassian.lighthouse.util

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GracefulShutdownExecutorTest {
    /**
     * The delegate has a single named thread, so the recorded thread name proves the delegate ran
     * the work.
     */
    private val delegate = Executors.newSingleThreadExecutor { Thread(it, "delegate-worker") }

    @Test
    fun `execute runs the work on the delegate, and destroy waits for work that ends in time`() {
        val executor = GracefulShutdownExecutor(delegate)
        val thread = AtomicReference<String>()
        val finished = AtomicBoolean()
        executor.execute {
            thread.set(Thread.currentThread().name)
            Thread.sleep(200)
            finished.set(true)
        }

        // Called while the work still sleeps for 200 ms, so finished being true afterwards shows
        // destroy waited for it.
        executor.destroy()

        assertEquals("delegate-worker", thread.get())
        assertTrue(finished.get())
        assertTrue(delegate.isTerminated)
    }

    @Test
    fun `destroy interrupts work that outlasts the timeout and leaves the delegate terminated`() {
        val executor = GracefulShutdownExecutor(delegate, shutdownTimeoutSeconds = 1)
        val started = CountDownLatch(1)
        val interrupted = AtomicBoolean()
        executor.execute {
            started.countDown()
            try {
                Thread.sleep(30_000)
            } catch (_: InterruptedException) {
                interrupted.set(true)
            }
        }
        // Waits until the work is running, so destroy meets a task in progress that must be
        // interrupted, not one still queued.
        started.await()

        executor.destroy()

        assertTrue(delegate.awaitTermination(5, TimeUnit.SECONDS))
        assertTrue(interrupted.get())
    }
}
