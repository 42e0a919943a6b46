/*
 * An interface with no members; CoreImportServiceConfig implements it anonymously.
 */
package com.atlassian.lighthouse.notification.mail

interface MailServiceInterface
