// Stand-in for the host's API: the event bus.
package com.atlassian.event.api

interface EventPublisher {
    fun register(listener: Any)

    fun unregister(listener: Any)

    fun publish(event: Any)
}
