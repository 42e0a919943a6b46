/*
 * Checks AlertType lookup by id: fromId answers null for anything but an exact, case-sensitive id,
 * and fromIdOrThrow throws IllegalArgumentException naming the id.
 */
package com.atlassian.lighthouse.security.detector

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class AlertTypeTest {
    @Test
    fun `fromId finds a type by its exact id and nothing else`() {
        assertEquals(AlertType.ADMIN_GROUP_DELETED, AlertType.fromId("admin-group-deleted"))
        // The id need not echo the constant's name: USER_DELETED_FROM_SECURITY_GROUP has the id
        // user-removed-from-security-group.
        assertEquals(AlertType.USER_DELETED_FROM_SECURITY_GROUP, AlertType.fromId("user-removed-from-security-group"))
        assertNull(AlertType.fromId("Admin-Group-Deleted"))
        assertNull(AlertType.fromId("no-such-type"))
    }

    @Test
    fun `fromIdOrThrow throws for an unknown id`() {
        assertEquals(AlertType.APP_INSTALLED, AlertType.fromIdOrThrow("app-installed"))
        val error = assertThrows<IllegalArgumentException> { AlertType.fromIdOrThrow("no-such-type") }
        assertEquals("Unknown AlertType id: no-such-type", error.message)
    }
}
