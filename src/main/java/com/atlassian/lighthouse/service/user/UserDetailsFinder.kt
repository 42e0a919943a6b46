/*
 * Takes no constructor arguments; CoreImportServiceConfig creates it directly.
 */
package com.atlassian.lighthouse.service.user

class UserDetailsFinder
