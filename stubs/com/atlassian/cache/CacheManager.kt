// Stand-in for the host's cache manager, which this plugin only passes on.
package com.atlassian.cache

interface CacheManager
