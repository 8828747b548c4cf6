package io.element.android.features.rageshake.impl.reporter

/** The name the bug report server files this app's reports under. */
class DefaultBugReportAppNameProvider {
    fun provide(): String = "teamchat-android"
}
