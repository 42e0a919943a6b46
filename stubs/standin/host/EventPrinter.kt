// Part of the stand-in host: a listener that prints each event it receives and keeps it, so the
// start command can wait for the daily analytics event.
package standin.host

import com.atlassian.event.api.EventListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class EventPrinter {
    private val received = LinkedBlockingQueue<Any>()

    @EventListener
    fun onEvent(event: Any) {
        println("Event received: ${event::class.java.simpleName} $event")
        received += event
    }

    /** The next received event of the given type, or null when none comes within the timeout. */
    fun <T> await(type: Class<T>, timeout: Long, unit: TimeUnit): T? {
        val deadline = System.nanoTime() + unit.toNanos(timeout)
        while (true) {
            val event = received.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return null
            if (type.isInstance(event)) return type.cast(event)
        }
    }
}
