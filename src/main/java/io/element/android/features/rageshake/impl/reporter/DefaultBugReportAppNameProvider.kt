package io.element.android.features.rageshake.impl.reporter

/** The bug report's app name provider that [DefaultBugReporterUrlProvider] is built with; nothing reads a name from it. */
class DefaultBugReportAppNameProvider
