// Stand-in for the host's web resource URL provider, which this plugin only passes on.
package com.atlassian.webresource.api

interface WebResourceUrlProvider
