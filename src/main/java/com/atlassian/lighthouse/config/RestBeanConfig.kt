/*
 * Registers the REST layer's JSON mapper, DTO mappers and alert-type name matcher as Spring beans.
 * Spring fills each factory's parameters by type from the other configuration classes, for example
 * UserManager from CoreImportServiceConfig.
 */
package com.atlassian.lighthouse.config

import com.atlassian.lighthouse.i18n.EmailAlertTypeI18nMapper
import com.atlassian.lighthouse.rest.RestObjectMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertStatusDtoMapper
import com.atlassian.lighthouse.rest.dto.mapper.AlertUpdateDtoMapper
import com.atlassian.lighthouse.rest.i18n.AlertTypeFuzzyNameMatcher
import com.atlassian.sal.api.user.UserManager

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/** The beans AlertsResource takes beyond those of CoreBeanConfig and CoreImportServiceConfig. */
@Configuration
open class RestBeanConfig {

    @Bean
    open fun restObjectMapper() = RestObjectMapper()

    /**
     * AlertDtoMapper looks up each alert user's profile through this UserManager to get a display
     * name and an avatar.
     */
    @Bean
    open fun alertDtoMapper(userManager: UserManager) = AlertDtoMapper(userManager)

    @Bean
    open fun alertUpdateDtoMapper() = AlertUpdateDtoMapper()

    @Bean
    open fun alertStatusDtoMapper() = AlertStatusDtoMapper()

    /**
     * The matcher takes an AlertTypeI18nMapper<String>, so this mapper's labels are the text a
     * search is compared against.
     */
    @Bean
    open fun alertTypeFuzzyNameMatcher(emailAlertTypeI18nMapper: EmailAlertTypeI18nMapper) =
            AlertTypeFuzzyNameMatcher(emailAlertTypeI18nMapper)
}
