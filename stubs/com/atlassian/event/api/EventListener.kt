// Stand-in for the host's API: marks a method that receives the events of its parameter's type.
package com.atlassian.event.api

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventListener
