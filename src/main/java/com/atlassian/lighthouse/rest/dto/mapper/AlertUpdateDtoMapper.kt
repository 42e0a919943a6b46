/*
 * Reduces an AlertEntity to its uuid and status, as a bulk update response lists them.
 */
package com.atlassian.lighthouse.rest.dto.mapper

import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.rest.dto.AlertUpdateDto

class AlertUpdateDtoMapper {
    fun fromAlertEntityToAlertUpdateDto(entity: AlertEntity) = AlertUpdateDto(entity.uuid, entity.status)
}
