// Stand-in: the base type of the Rust SDK's binding for why a background task failed; its cases
// (Error, Panic, EarlyTermination) are the first commit's own files beside it. Not the maker's code.
package uniffi.matrix_sdk_common

sealed class BackgroundTaskFailureReason
