// Stand-in for the host's API: the dark feature manager, which this plugin only passes on.
package com.atlassian.sal.api.features

interface DarkFeatureManager
