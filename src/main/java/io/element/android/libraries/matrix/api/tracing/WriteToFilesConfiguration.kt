package io.element.android.libraries.matrix.api.tracing

/** Whether the logs are also written to files, and where. */
sealed interface WriteToFilesConfiguration {
    data object Disabled : WriteToFilesConfiguration

    data class Enabled(val directory: String) : WriteToFilesConfiguration
}
