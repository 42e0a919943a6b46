/*
 * Keeps an AlertManager and a NotificationService, both passed in at construction, as private
 * properties.
 */
package com.atlassian.lighthouse.security.service

import com.atlassian.lighthouse.database.dao.AlertManager
import com.atlassian.lighthouse.notification.NotificationService

class AlertService(
    private val alertManager: AlertManager,
    private val notificationService: NotificationService,
)
