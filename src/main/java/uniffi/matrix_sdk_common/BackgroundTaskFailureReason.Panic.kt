package uniffi.matrix_sdk_common

/**
 * The task panicked - see the attached message for more information.
 */
data class Panic(
    val `message`: kotlin.String?,
    val `panicBacktrace`: kotlin.String?) : BackgroundTaskFailureReason()
