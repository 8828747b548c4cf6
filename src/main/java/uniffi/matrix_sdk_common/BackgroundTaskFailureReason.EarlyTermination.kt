package uniffi.matrix_sdk_common

/**
 * The task was terminated early.
 */
object EarlyTermination : BackgroundTaskFailureReason() {
}
