/*
 * Implements FeatureFlagService around the DarkFeatureManager given at construction.
 */
package com.atlassian.lighthouse.service.feature.flagging

import com.atlassian.sal.api.features.DarkFeatureManager

class DefaultFeatureFlagService(
    private val darkFeatureManager: DarkFeatureManager,
) : FeatureFlagService
