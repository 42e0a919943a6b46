package com.atlassian.lighthouse.database.entities

import net.java.ao.Entity

/**
 * The stored alert row. ALERT_TYPE holds the AlertType id, STATUS the AlertStatus name and
 * CREATED epoch milliseconds.
 */
interface AlertAO : Entity {
    var uuid: String
    var alertType: String
    var status: String
    var created: Long
    var userKey: String?
}
