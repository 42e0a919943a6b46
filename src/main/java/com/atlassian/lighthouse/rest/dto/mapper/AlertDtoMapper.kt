/*
 * Turns AlertEntity values into REST AlertDto objects. It adds the user's full name and an avatar
 * URL of the requested square pixel size, both from UserManager.
 */
package com.atlassian.lighthouse.rest.dto.mapper

import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.rest.dto.AlertDto
import com.atlassian.sal.api.user.UserManager

class AlertDtoMapper(private val userManager: UserManager) {
    /** The display name and avatar come from the user's profile, and are null without one. */
    fun fromAlertEntity(entity: AlertEntity, avatarSize: Int): AlertDto {
        // A null userKey skips the lookup. Otherwise each alert makes one profile lookup, so a
        // page of 10 alerts makes up to 10 calls.
        val profile = entity.userKey?.let { userManager.getUserProfile(it) }
        return AlertDto(
            id = entity.id,
            uuid = entity.uuid,
            type = entity.alertType.id,
            status = entity.status,
            created = entity.created,
            userKey = entity.userKey,
            userDisplayName = profile?.fullName,
            userAvatarUrl = profile?.getProfilePictureUri(avatarSize, avatarSize)?.toString(),
        )
    }

    /**
     * Keeps the input order and applies the same avatar size to every alert.
     */
    fun fromAlertEntities(entities: List<AlertEntity>, avatarSize: Int) = entities.map { fromAlertEntity(it, avatarSize) }
}
