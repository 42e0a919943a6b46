/*
 * Wraps one Jackson JsonMapper with the Kotlin module registered, so Kotlin data classes without
 * no-argument constructors can be read back as well as written.
 */
package com.atlassian.lighthouse.rest

import tools.jackson.databind.json.JsonMapper
import tools.jackson.module.kotlin.KotlinModule

class RestObjectMapper {
    private val mapper = JsonMapper.builder().addModule(KotlinModule.Builder().build()).build()

    fun writeValueAsString(value: Any?): String = mapper.writeValueAsString(value)

    fun <T> readValue(content: String, type: Class<T>): T = mapper.readValue(content, type)
}
