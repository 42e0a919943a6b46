/*
 * Links to the next and previous pages; null where none exists.
 */
package com.atlassian.lighthouse.rest.dto

data class LinksDto(val next: String?, val previous: String?)
