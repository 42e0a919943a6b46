/*
 * Serves the alerts REST endpoints: a filtered, cursor-paged alert list, a single alert by UUID,
 * and a bulk status change. Each endpoint calls the web sudo check on the injected request before
 * doing any other work. For the list, the parameters or a decoded cursor become an AlertsQuery,
 * and alertManager runs it. The following and preceding markers of the returned page are turned
 * into new cursors and then into Base64 JSON links. The entities are mapped to DTOs and serialized
 * with jsonMapper. Bad input ends as a 400, either from a caught IllegalArgumentException or from
 * a thrown BadRequestException.
 */
package com.atlassian.lighthouse.rest

import com.atlassian.lighthouse.database.dao.AlertManager
import com.atlassian.lighthouse.database.dao.AlertsPage
import com.atlassian.lighthouse.database.entities.AlertEntity
import com.atlassian.lighthouse.database.query.AlertsQuery
import com.atlassian.lighthouse.database.query.AlertsQueryTextSearchComponents
import com.atlassian.lighthouse.database.query.Cursor
import com.atlassian.lighthouse.database.query.PageRequest
import com.atlassian.lighthouse.rest.dto.AlertDto
import com.atlassian.lighthouse.rest.dto.BulkUpdateAlertStatusRequestDto
import com.atlassian.lighthouse.rest.dto.BulkUpdateAlertStatusResponseDto
import com.atlassian.lighthouse.rest.dto.GetAlertsResponseDto
import com.atlassian.lighthouse.rest.dto.LinksDto
import com.atlassian.lighthouse.rest.dto.mapper.AlertDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertStatusDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertUpdateDtoMapper
import com.atlassian.lighthouse.rest.i18n.AlertTypeFuzzyNameMatcher
import com.atlassian.lighthouse.security.detector.AlertStatus
import com.atlassian.lighthouse.security.service.WebSudoEnforcerService
import com.atlassian.plugins.rest.api.security.annotation.LicensedOnly
import com.atlassian.sal.api.timezone.TimeZoneManager

import io.swagger.v3.oas.annotations.OpenAPIDefinition
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.info.Info
import io.swagger.v3.oas.annotations.parameters.RequestBody
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses

import jakarta.inject.Inject
import jakarta.servlet.http.HttpServletRequest
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response
import jakarta.ws.rs.core.UriInfo
import jakarta.ws.rs.ext.Provider

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeParseException
import java.util.Base64

import tools.jackson.core.JacksonException

/**
 * Swagger annotation metadata for the generated OpenAPI description; it has no effect on request
 * handling.
 */
@OpenAPIDefinition(
    info =
        Info(
            title = "Lighthouse Alerting and Monitoring API",
            description = "Endpoints for managing alerts, actors and usage statistics",
            version = "swagger",
        ),
)
/**
 * The injected request is passed only to the web sudo check, and uriInfo is used only to build the
 * paging links in cursorToLinkUrl.
 */
@Path("/alerts")
@Produces(MediaType.APPLICATION_JSON)
@Provider
@LicensedOnly
@Suppress("TooManyFunctions")
class AlertsResource @Inject constructor(
    private val alertManager: AlertManager,
    private val jsonMapper: RestObjectMapper,
    private val alertDtoMapper: AlertDtoMapper,
    private val alertUpdateDtoMapper: AlertUpdateDtoMapper,
    private val alertStatusDtoMapper: AlertStatusDtoMapper,
    private val alertTypeFuzzyNameMatcher: AlertTypeFuzzyNameMatcher,
    private val timeZoneManager: TimeZoneManager,
    private val webSudoEnforcerService: WebSudoEnforcerService,
    @param:Context val request: HttpServletRequest,
    @param:Context val uriInfo: UriInfo,
) {
    companion object {
        /**
         * Used as the 400 body in getAlerts and as the message of the exception thrown by
         * decodeCursor, so both bad-cursor paths report the same text.
         */
        private const val INVALID_CURSOR = "Invalid cursor"

        /**
         * Public so the list and single-alert endpoints, and any other code, request avatars at
         * the same size.
         */
        const val STANDARD_AVATAR_SIZE: Int = 48
    }

    @GET
    @Operation(
        tags = ["alerts"],
        summary = "Gets a list of security alerts",
        description = "Returns a list of security alerts.",
    )
    @ApiResponses(
        value = [
            ApiResponse(
                description = "Returns a JSON representation of the alerts",
                responseCode = "200",
            ),
            ApiResponse(
                description = "Returned if the request is invalid",
                responseCode = "400",
            ),
            ApiResponse(
                description = "Returned if the user is not authenticated",
                responseCode = "401",
            ),
            ApiResponse(
                description = "Returned if the user is not authorised to view alerts",
                responseCode = "403",
            ),
        ],
    )
    /**
     * Early returns produce the 400 responses. BadRequestException thrown by the parsing helpers
     * is not caught here and leaves the method directly.
     */
    @Suppress("UnusedParameter", "ReturnCount")
    fun getAlerts(
        @RequestBody @BeanParam params: GetAlertsBeanParam,
    ): Response {
        // Checked before any parameter parsing so that an unauthorised caller never reaches query
        // validation.
        webSudoEnforcerService.enforceWebSudoIfApplicable(request)

        // Positional destructuring follows the order of GetAlertsBeanParam's component functions;
        // reordering its properties would silently swap these values.
        val (
            startDate,
            endDate,
            search,
            userKeys,
            size,
            encodedCursor,
            statuses,
        ) = params

        val cursor =
            try {
                encodedCursor.decodeCursor()
            } catch (_: IllegalArgumentException) {
                // Reached for a malformed cursor, before any query is built or run.
                return Response
                    .status(Response.Status.BAD_REQUEST)
                    .entity(INVALID_CURSOR)
                    .build()
            }

        // A supplied cursor takes precedence: its query replaces every other filter parameter, so
        // date, search, user and status values sent alongside a cursor are ignored.
        val query =
            cursor
                ?.toQuery()
                ?: AlertsQuery(
                    from = startDate.toInstant("startDate"),
                    until = endDate.toInstant("endDate", LocalTime.MAX),
                    userKeys = userKeys.toUserKeys(),
                    searchComponents = search.toSearchComponents(),
                    pageRequest = PageRequest.first(size),
                    statuses = statuses.toSetOfAlertStatus(),
                )

        // Validation failures raised while running the query are returned as 400 with the
        // exception message as the body.
        val alerts =
            try {
                // The try around this call does not cover the parsing helpers above, which is why
                // they throw BadRequestException themselves instead of IllegalArgumentException.
                alertManager.getAlerts(query)
            } catch (e: IllegalArgumentException) {
                return Response
                    .status(Response.Status.BAD_REQUEST)
                    .entity(e.message)
                    .build()
            }

        // A null following marker means there is no later page, so next is left null in the links.
        val nextCursor = getNextCursor(alerts, query)
        val nextPage = nextCursor?.let { cursorToLinkUrl(it) }

        // Mirrors the next link, using the page's preceding marker.
        val previousCursor = getPreviousCursor(alerts, query)
        val previousPage = previousCursor?.let { cursorToLinkUrl(it) }

        // Avatars are requested at STANDARD_AVATAR_SIZE pixels for every alert in the list.
        val alertDtos = alertDtoMapper.fromAlertEntities(alerts.alerts, STANDARD_AVATAR_SIZE)

        // resultSetCount is the number of alerts on this page, not the total number of matching
        // alerts.
        return Response
            .ok(
                jsonMapper.writeValueAsString(
                    GetAlertsResponseDto(
                        resultSetCount = alertDtos.size,
                        alerts = alertDtos,
                        links = LinksDto(next = nextPage, previous = previousPage),
                    ),
                ),
            ).build()
    }

    /**
     * Null means no user filter. Keys are trimmed and de-duplicated, but an empty entry such as
     * from "a,,b" is kept as an empty string.
     */
    private fun String?.toUserKeys(): Set<String> = this?.split(",")?.map { it.trim() }?.toSet() ?: emptySet()

    /**
     * A missing search parameter gives null, meaning no text filter. Any non-null text, even text
     * without digits, gives a components object.
     */
    private fun String?.toSearchComponents(): AlertsQueryTextSearchComponents? {
        if (this == null) return null

        // Only a run of digits at the very end of the trimmed text is taken as the number; "failed
        // login 42" gives 42, while "42 failed" gives none. Digits too long for a Long give none
        // rather than an error.
        val extractedNumericSearchComponent =
            "\\d+$"
                .toRegex()
                .find(this.trim())
                ?.value
                ?.toLongOrNull()

        // The untrimmed text is matched against alert type names independently of the numeric
        // part, so both components may be set at once.
        val alertTypes = alertTypeFuzzyNameMatcher.findAlertsContaining(this)

        // Both fields may be empty at once, for example text with no trailing digits that matches
        // no alert type, yet the object is still non-null.
        return AlertsQueryTextSearchComponents(
            numericSearchComponent = extractedNumericSearchComponent,
            alertTypes = alertTypes,
        )
    }

    @Suppress("ThrowsCount")
    private fun String?.toSetOfAlertStatus(): Set<AlertStatus> =
        try {
            // Statuses are comma separated and trimmed; an unknown name becomes a 400 through
            // BadRequestException. A null parameter means no status filter, as an empty set.
            this?.split(",")?.map { it.trim() }?.map { alertStatusDtoMapper.fromStringToAlertStatus(it) }?.toSet() ?: emptySet()
        } catch (e: IllegalArgumentException) {
            // Rethrown as BadRequestException because this runs while the query is built, outside
            // the IllegalArgumentException handling in getAlerts.
            throw BadRequestException(e.message)
        }

    /**
     * Start dates are combined with LocalTime.MIN and end dates with LocalTime.MAX in the user's
     * time zone, so the range covers whole days. For example, the same date given as startDate and
     * endDate covers midnight through 23:59:59.999999999 of that day.
     */
    private fun String?.toInstant(
        paramName: String,
        timeToCombine: LocalTime = LocalTime.MIN,
    ): Instant? =
        try {
            // LocalDate.parse accepts only the ISO yyyy-MM-dd form. A null parameter skips the
            // whole chain and means the bound is left open.
            this
                ?.let { LocalDate.parse(this) }
                ?.atTime(timeToCombine)
                ?.atZone(timeZoneManager.userTimeZone.toZoneId())
                ?.toInstant()
        } catch (_: DateTimeParseException) {
            throw BadRequestException("Invalid $paramName format. Required format is yyyy-MM-dd")
        }

    /**
     * The new cursor keeps every filter of the current query and swaps only the page request. It
     * reuses the current page size, or DEFAULT_SIZE when the query has none. With a size of 20,
     * the next cursor asks for 20 alerts starting after the page's following marker.
     */
    private fun getNextCursor(
        alertsPage: AlertsPage,
        query: AlertsQuery,
    ) = alertsPage.following
        ?.let { PageRequest.next(it, query.pageRequest?.size ?: PageRequest.DEFAULT_SIZE) }
        ?.let { AlertsCursor.fromQueryAndPageRequest(query, it) }

    /**
     * Built the same way as getNextCursor but from the preceding marker, so paging back keeps the
     * same filters and page size.
     */
    private fun getPreviousCursor(
        alertsPage: AlertsPage,
        query: AlertsQuery,
    ) = alertsPage.preceding
        ?.let { PageRequest.previous(it, query.pageRequest?.size ?: PageRequest.DEFAULT_SIZE) }
        ?.let { AlertsCursor.fromQueryAndPageRequest(query, it) }

    /**
     * URL-safe Base64 without padding keeps the cursor usable directly as a query parameter
     * without extra escaping.
     */
    private fun AlertsCursor?.encodeCursor() = this?.let { Base64.getUrlEncoder().withoutPadding().encodeToString(jsonMapper.writeValueAsString(it).toByteArray()) }

    @Suppress("TooGenericExceptionCaught")
    private fun String?.decodeCursor(): AlertsCursor? =
        try {
            // A null cursor yields null rather than an error, so the caller falls back to building
            // a query from the other parameters. Malformed JSON becomes IllegalArgumentException,
            // which getAlerts maps to 400; a bad Base64 string already throws
            // IllegalArgumentException from the decoder.
            this?.let { Base64.getUrlDecoder().decode(it) }?.let { String(it) }?.let { jsonMapper.readValue(it, AlertsCursor::class.java) }
        } catch (e: JacksonException) {
            // Turning the Jackson error into IllegalArgumentException lets getAlerts handle JSON
            // errors and Base64 errors with the same catch.
            throw IllegalArgumentException(INVALID_CURSOR)
        }

    /**
     * The link is built from the base URI and this resource's path, carrying only the cursor,
     * because the cursor alone rebuilds the full query.
     */
    private fun cursorToLinkUrl(cursor: AlertsCursor) =
        uriInfo.baseUriBuilder
            .path(AlertsResource::class.java)
            .queryParam("cursor", cursor.encodeCursor())
            .build()
            .toString()

    @GET
    @Path("/{uuid}")
    @Operation(
        tags = ["alerts"],
        summary = "Get a security alert",
        description = "Retrieves a security alert by its UUID.",
    )
    @ApiResponses(
        value = [
            ApiResponse(
                description = "Returns a JSON representation of the alert",
                responseCode = "200",
            ),
            ApiResponse(
                description = "Returned if the user is not authenticated",
                responseCode = "401",
            ),
            ApiResponse(
                description = "Returned if the user is not authorised to view the alert",
                responseCode = "403",
            ),
            ApiResponse(
                description = "Returned if the alert does not exist",
                responseCode = "404",
            ),
        ],
    )
    /**
     * Applies the same web sudo check as the list endpoint, then serializes one mapped alert with
     * avatars at STANDARD_AVATAR_SIZE.
     */
    fun getAlertByUuid(
        @PathParam("uuid") uuid: String,
    ): Response {
        webSudoEnforcerService.enforceWebSudoIfApplicable(request)

        val alertEntity = alertManager.getAlertByUuid(uuid)
        // An unknown UUID is reported as 404 with no body.
        if (alertEntity == null) {
            return Response.status(Response.Status.NOT_FOUND).build()
        }
        val alert = alertDtoMapper.fromAlertEntity(alertEntity, STANDARD_AVATAR_SIZE)

        return Response
            .ok(
                jsonMapper.writeValueAsString(alert),
            ).build()
    }

    @POST
    @Path("/bulk-update-alert-status")
    @Operation(
        tags = ["alerts"],
        summary = "Bulk update alert status",
        description = "Bulk update the status of multiple alerts.",
    )
    @ApiResponses(
        value = [
            ApiResponse(
                description = "Returns a JSON representation of the alerts",
                responseCode = "200",
            ),
            ApiResponse(
                description = "Returned if the request is invalid",
                responseCode = "400",
            ),
            ApiResponse(
                description = "Returned if the user is not authenticated",
                responseCode = "401",
            ),
            ApiResponse(
                description = "Returned if the user is not authorised to view alerts",
                responseCode = "403",
            ),
        ],
    )
    @RequestBody(
        description = "The UUIDs of the alerts to update and the new status.",
        required = true,
    )
    /**
     * The status string is mapped inside the try, so an IllegalArgumentException from the status
     * mapping or from the manager becomes a 400 with the exception message as its body.
     */
    fun bulkUpdateAlertStatus(@RequestBody requestBody: BulkUpdateAlertStatusRequestDto): Response {
        webSudoEnforcerService.enforceWebSudoIfApplicable(request)

        try {
            val updatedAlerts =
                alertManager.bulkUpdateAlertStatusByUuid(
                    uuids = requestBody.alertUuids,
                    status = alertStatusDtoMapper.fromStringToAlertStatus(requestBody.status),
                )

            return Response
                .ok(
                    jsonMapper.writeValueAsString(
                        BulkUpdateAlertStatusResponseDto(
                            updatedAlerts.map {
                                // The response holds only the entities returned by the manager, so
                                // it can list fewer alerts than the UUIDs sent.
                                alertUpdateDtoMapper.fromAlertEntityToAlertUpdateDto(it)
                            },
                        ),
                    ),
                ).build()
        } catch (e: IllegalArgumentException) {
            return Response
                .status(Response.Status.BAD_REQUEST)
                .entity(e.message)
                .build()
        }
    }
}
