// Stand-in for the host's template renderer, which this plugin only passes on.
package com.atlassian.soy.renderer

interface SoyTemplateRenderer
