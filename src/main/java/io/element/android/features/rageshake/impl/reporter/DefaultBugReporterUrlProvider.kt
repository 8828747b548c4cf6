package io.element.android.features.rageshake.impl.reporter

import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

/**
 * Builds the bug report URL from the app name, enterprise settings and stored sessions.
 */
class DefaultBugReporterUrlProvider(
    bugReportAppNameProvider: DefaultBugReportAppNameProvider,
    enterpriseService: DefaultEnterpriseService,
    private val sessionStore: DatabaseSessionStore,
)
