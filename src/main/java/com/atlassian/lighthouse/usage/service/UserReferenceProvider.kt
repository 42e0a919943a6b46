/*
 * Built without arguments by CoreImportServiceConfig's userReferenceProvider bean.
 */
package com.atlassian.lighthouse.usage.service

class UserReferenceProvider
