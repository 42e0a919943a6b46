/*
 * Declares a type with no members, which DefaultFeatureFlagService implements.
 */
package com.atlassian.lighthouse.service.feature.flagging

interface FeatureFlagService
