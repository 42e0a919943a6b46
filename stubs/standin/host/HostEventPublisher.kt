// Stand-in for the host's event bus: calls each registered listener's @EventListener methods
// whose one parameter fits the event.
package standin.host

import com.atlassian.event.api.EventListener
import com.atlassian.event.api.EventPublisher
import java.util.concurrent.CopyOnWriteArrayList

class HostEventPublisher : EventPublisher {
    private val listeners = CopyOnWriteArrayList<Any>()

    override fun register(listener: Any) {
        listeners += listener
    }

    override fun unregister(listener: Any) {
        listeners -= listener
    }

    override fun publish(event: Any) {
        for (listener in listeners) {
            listener.javaClass.methods
                .filter { it.isAnnotationPresent(EventListener::class.java) && it.parameterCount == 1 }
                .filter { it.parameterTypes[0].isInstance(event) }
                .forEach { it.invoke(listener, event) }
        }
    }
}
