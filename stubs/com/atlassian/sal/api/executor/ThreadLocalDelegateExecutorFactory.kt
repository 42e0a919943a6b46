// Stand-in for the host's API: an executor factory, which this plugin only passes on.
package com.atlassian.sal.api.executor

interface ThreadLocalDelegateExecutorFactory
