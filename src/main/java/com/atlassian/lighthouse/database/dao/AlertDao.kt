/*
 * Reads and updates stored alert rows through ActiveObjects. Each uuid lookup loads every row and
 * keeps the first match.
 */
package com.atlassian.lighthouse.database.dao

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.lighthouse.database.entities.AlertAO
import com.atlassian.lighthouse.security.detector.AlertStatus

class AlertDao(private val activeObjects: ActiveObjects) {
    fun findAll(): List<AlertAO> = activeObjects.find(AlertAO::class.java).toList()

    fun findByUuid(uuid: String): AlertAO? = findAll().firstOrNull { it.uuid == uuid }

    /**
     * Stores the enum name, which AlertEntityMapper parses back with AlertStatus.valueOf.
     */
    fun saveStatus(alert: AlertAO, status: AlertStatus) {
        alert.status = status.name
        alert.save()
    }
}
