/*
 * Drives AlertsResource directly against a started host that holds four stored alerts. It checks
 * listing with filters and cursor paging, the 400 answers for bad input, the permission checks
 * that run before the query is read, lookup by uuid and bulk status updates. Responses carry JSON
 * strings, so each one is read back with the same RestObjectMapper bean the resource writes with.
 * Each test gets a fresh instance, context and set of alerts, and stop() closes the context
 * afterwards.
 */
package com.atlassian.lighthouse.rest

import com.atlassian.lighthouse.database.dao.AlertManager
import com.atlassian.lighthouse.database.entities.AlertAO
import com.atlassian.lighthouse.rest.dto.AlertDto
import com.atlassian.lighthouse.rest.dto.BulkUpdateAlertStatusRequestDto
import com.atlassian.lighthouse.rest.dto.BulkUpdateAlertStatusResponseDto
import com.atlassian.lighthouse.rest.dto.GetAlertsResponseDto
import com.atlassian.lighthouse.rest.dto.mapper.AlertDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertStatusDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertUpdateDtoMapper
import com.atlassian.lighthouse.rest.i18n.AlertTypeFuzzyNameMatcher
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.detector.AlertStatus.IN_PROGRESS
import com.atlassian.lighthouse.security.detector.AlertStatus.OPEN
import com.atlassian.lighthouse.security.detector.AlertStatus.RESOLVED
import com.atlassian.lighthouse.security.detector.AlertType
import com.atlassian.lighthouse.security.service.WebSudoEnforcerService
import com.atlassian.sal.api.permission.AuthorisationException
import com.atlassian.sal.api.timezone.TimeZoneManager
import com.atlassian.sal.api.websudo.WebSudoSessionException
import io.mockk.every
import io.mockk.mockk
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.core.Response
import jakarta.ws.rs.core.UriBuilder
import jakarta.ws.rs.core.UriInfo
import java.net.URI
import java.time.Instant
import java.util.Base64
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import standin.host.StandInHost

class AlertsResourceTest {
    /**
     * The map gives the host's users their display names, which come back as userDisplayName on
     * the alerts.
     */
    private val host = StandInHost(mapOf("alice" to "Alice Admin", "bob" to "Bob Builder"))
    private val context = host.start()
    private val jsonMapper = context.getBean(RestObjectMapper::class.java)
    /**
     * answers builds a new UriBuilder on each call, so a builder changed while making one page
     * link is never reused for the next.
     */
    private val uriInfo = mockk<UriInfo> { every { baseUriBuilder } answers { UriBuilder.fromUri("http://localhost/rest/security/1.0") } }
    /**
     * The ninth argument is a mockk with nothing stubbed, and mockk throws if any call reaches it,
     * so every passing test here never used it.
     */
    private val resource =
        AlertsResource(
            context.getBean(AlertManager::class.java),
            jsonMapper,
            context.getBean(AlertDtoMapper::class.java),
            context.getBean(AlertUpdateDtoMapper::class.java),
            context.getBean(AlertStatusDtoMapper::class.java),
            context.getBean(AlertTypeFuzzyNameMatcher::class.java),
            context.getBean(TimeZoneManager::class.java),
            context.getBean(WebSudoEnforcerService::class.java),
            mockk(),
            uriInfo,
        )
    /**
     * The four alerts are created a day apart in this order, so newest first is loggingEnabled,
     * appResolved, appInstalled, groupDeleted; loggingEnabled has no user.
     */
    private val groupDeleted = store(AlertType.ADMIN_GROUP_DELETED, OPEN, "2026-01-10T10:00:00Z", "alice")
    private val appInstalled = store(AlertType.APP_INSTALLED, IN_PROGRESS, "2026-01-11T12:00:00Z", "bob")
    private val appResolved = store(AlertType.APP_INSTALLED, RESOLVED, "2026-01-12T23:30:00Z", "alice")
    private val loggingEnabled = store(AlertType.LOGGING_ENABLED, OPEN, "2026-01-13T08:00:00Z", null)

    /**
     * Runs after the property initialisers above; tests that need another session change these
     * flags themselves.
     */
    init {
        host.userSession.currentUser = "alice"
        host.userSession.systemAdmin = true
    }

    @AfterEach
    fun stop() = host.stop(context)

    /**
     * Keeps the stored row's numeric id as a Long, the type the DTO ids are compared with.
     */
    private fun store(type: AlertType, status: AlertStatus, created: String, userKey: String?) =
        host.storeAlert(type, status, Instant.parse(created), userKey).getID().toLong()

    private fun list(params: GetAlertsBeanParam): GetAlertsResponseDto {
        val response = resource.getAlerts(params)
        // The entity is passed as the failure message, so a non-200 answer shows why it failed.
        assertEquals(200, response.status, response.entity.toString())
        return jsonMapper.readValue(response.entity as String, GetAlertsResponseDto::class.java)
    }

    private fun ids(params: GetAlertsBeanParam) = list(params).alerts.map { it.id }

    /**
     * Takes a page link's query to hold only cursor=, so the filters and page size must travel
     * inside the cursor, as the paging test shows.
     */
    private fun cursorOf(link: String?) = URI(link!!).query.removePrefix("cursor=")

    private fun assertBadRequest(response: Response, message: String) {
        assertEquals(400, response.status)
        assertEquals(message, response.entity)
    }

    @Test
    fun `list answers newest first with the user's profile and applies each filter`() {
        val all = list(GetAlertsBeanParam())
        assertEquals(listOf(loggingEnabled, appResolved, appInstalled, groupDeleted), all.alerts.map { it.id })
        assertEquals(4, all.resultSetCount)
        val bobs = all.alerts.single { it.userKey == "bob" }
        assertEquals("Bob Builder", bobs.userDisplayName)
        assertEquals("http://localhost:8080/avatar/bob?w=48&h=48", bobs.userAvatarUrl)
        assertEquals("app-installed", bobs.type)
        // The newest alert, loggingEnabled, was stored with no user key, so it has no display
        // name.
        assertNull(all.alerts.first().userDisplayName)

        // Both dates are inclusive: appResolved, created late in the evening of the end day, is
        // included, while groupDeleted, a day before the start, is not.
        assertEquals(listOf(appResolved, appInstalled), ids(GetAlertsBeanParam(startDate = "2026-01-11", endDate = "2026-01-12")))
        assertEquals(listOf(appResolved, groupDeleted), ids(GetAlertsBeanParam(userKeys = "alice")))
        // Statuses are split on commas with spaces and case ignored; appInstalled, which is
        // IN_PROGRESS, drops out.
        assertEquals(listOf(loggingEnabled, appResolved, groupDeleted), ids(GetAlertsBeanParam(statuses = "open, Resolved")))
        // The text matches the alert type, so both APP_INSTALLED alerts come back.
        assertEquals(listOf(appResolved, appInstalled), ids(GetAlertsBeanParam(search = "installed")))
        // Text of the form "alert" plus an id picks out that one alert.
        assertEquals(listOf(appInstalled), ids(GetAlertsBeanParam(search = "alert $appInstalled")))
    }

    @Test
    fun `list pages through the next and previous links keeping the query`() {
        // Three alerts are OPEN or RESOLVED, so with one per page the walk is loggingEnabled,
        // appResolved, groupDeleted, and the first page has no previous link.
        val first = list(GetAlertsBeanParam(size = 1, statuses = "OPEN,RESOLVED"))
        assertEquals(listOf(loggingEnabled), first.alerts.map { it.id })
        assertNull(first.links.previous)

        // Only the cursor is passed, yet the page still holds a single OPEN-or-RESOLVED alert, so
        // the cursor carries the size and the statuses.
        val second = list(GetAlertsBeanParam(cursor = cursorOf(first.links.next)))
        assertEquals(listOf(appResolved), second.alerts.map { it.id })
        assertEquals(listOf(loggingEnabled), ids(GetAlertsBeanParam(cursor = cursorOf(second.links.previous))))

        val last = list(GetAlertsBeanParam(cursor = cursorOf(second.links.next)))
        // The last match ends the walk, so this page has no next link, while its previous link
        // steps back one page.
        assertEquals(listOf(groupDeleted), last.alerts.map { it.id })
        assertNull(last.links.next)
        assertEquals(listOf(appResolved), ids(GetAlertsBeanParam(cursor = cursorOf(last.links.previous))))
    }

    @Test
    fun `list answers 400 for a bad cursor, date, status, page size or date range`() {
        // This is valid URL-safe Base64 whose text is not JSON, so decoding passes and parsing
        // fails, while %%% already fails at decoding; both answer the same message.
        val notJson = Base64.getUrlEncoder().encodeToString("not json".toByteArray())
        assertBadRequest(resource.getAlerts(GetAlertsBeanParam(cursor = "%%%")), "Invalid cursor")
        assertBadRequest(resource.getAlerts(GetAlertsBeanParam(cursor = notJson)), "Invalid cursor")
        assertBadRequest(resource.getAlerts(GetAlertsBeanParam(size = 0)), "Page size must be between 1 and 100")
        assertBadRequest(
            resource.getAlerts(GetAlertsBeanParam(startDate = "2026-01-12", endDate = "2026-01-11")),
            "Start date must not be after end date",
        )
        // Unlike the checks above, a bad date or an unknown status is thrown as
        // BadRequestException rather than returned as a 400 response.
        val badDate = assertThrows<BadRequestException> { resource.getAlerts(GetAlertsBeanParam(startDate = "2026/01/10")) }
        assertEquals("Invalid startDate format. Required format is yyyy-MM-dd", badDate.message)
        val badStatus = assertThrows<BadRequestException> { resource.getAlerts(GetAlertsBeanParam(statuses = "open,closed")) }
        assertEquals("Unknown alert status: closed", badStatus.message)
    }

    @Test
    fun `a caller who is not a system admin, or lacks web sudo, is refused before the query is read`() {
        host.userSession.systemAdmin = false
        // The cursor %%% would give 400 if it were read, so the AuthorisationException shows the
        // admin check runs first, for lookups by uuid as well.
        assertThrows<AuthorisationException> { resource.getAlerts(GetAlertsBeanParam(cursor = "%%%")) }
        assertThrows<AuthorisationException> { resource.getAlertByUuid("any") }
        host.userSession.systemAdmin = true
        // With web sudo switched on, size 0, which alone gives 400, now throws
        // WebSudoSessionException, so the web sudo check also comes before validation.
        host.userSession.webSudoEnabled = true
        assertThrows<WebSudoSessionException> { resource.getAlerts(GetAlertsBeanParam(size = 0)) }
    }

    @Test
    fun `get answers the alert by uuid, or 404 for an unknown one`() {
        // Here index 0 is groupDeleted, as the assertion below checks.
        val uuid = host.activeObjects.find(AlertAO::class.java)[0].uuid
        val response = resource.getAlertByUuid(uuid)
        assertEquals(200, response.status)
        val alert = jsonMapper.readValue(response.entity as String, AlertDto::class.java)
        assertEquals(groupDeleted, alert.id)
        assertEquals(uuid, alert.uuid)
        assertEquals("Alice Admin", alert.userDisplayName)
        // An unknown uuid answers a 404 response rather than throwing.
        assertEquals(404, resource.getAlertByUuid("unknown").status)
    }

    @Test
    fun `bulk update moves the stored alerts to the new status, and an unknown status changes nothing`() {
        // The first two rows are groupDeleted, which is OPEN, and appInstalled, which is
        // IN_PROGRESS.
        val uuids = host.activeObjects.find(AlertAO::class.java).take(2).map { it.uuid }
        // In a bulk update an unknown status is a 400 response, not a thrown exception, and the
        // stored statuses are left as they were.
        assertBadRequest(
            resource.bulkUpdateAlertStatus(BulkUpdateAlertStatusRequestDto(uuids, "closed")),
            "Unknown alert status: closed",
        )
        assertEquals(listOf(OPEN, IN_PROGRESS), uuids.map { stored(it) })

        // The unknown uuid is skipped: the response lists only the two stored alerts in request
        // order, and the lower-case status is accepted.
        val response = resource.bulkUpdateAlertStatus(BulkUpdateAlertStatusRequestDto(uuids + "unknown", "resolved"))
        assertEquals(200, response.status)
        val updated = jsonMapper.readValue(response.entity as String, BulkUpdateAlertStatusResponseDto::class.java)
        assertEquals(uuids, updated.alerts.map { it.uuid })
        assertEquals(listOf(RESOLVED, RESOLVED), updated.alerts.map { it.status })
        assertEquals(listOf(RESOLVED, RESOLVED), uuids.map { stored(it) })
    }

    /**
     * Reads the status back through AlertManager, so the check covers storage and not only the
     * response; !! fails the test for a missing uuid.
     */
    private fun stored(uuid: String) = context.getBean(AlertManager::class.java).getAlertByUuid(uuid)!!.status
}
