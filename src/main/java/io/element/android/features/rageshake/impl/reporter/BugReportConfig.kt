package io.element.android.features.rageshake.impl.reporter

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The bug report server's submit address: a setting, which the app's start or a test points at its server; the code
 * names no address. While it is empty the app sends no bug reports.
 */
object BugReportConfig {
    val url = MutableStateFlow("")
}
