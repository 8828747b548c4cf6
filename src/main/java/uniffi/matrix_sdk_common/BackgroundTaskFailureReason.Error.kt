package uniffi.matrix_sdk_common

/**
 * The task failed with the attached error.
 */
data class Error(
    val `error`: kotlin.String) : BackgroundTaskFailureReason()
