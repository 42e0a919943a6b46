// Stand-in for the host's API: the locale resolver, which this plugin only passes on.
package com.atlassian.sal.api.message

interface LocaleResolver
