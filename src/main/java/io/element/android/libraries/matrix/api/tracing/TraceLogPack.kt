package io.element.android.libraries.matrix.api.tracing

/** The SDK's extra trace logs a developer can turn on, each for one part of the SDK. */
enum class TraceLogPack {
    EVENT_CACHE,
    SEND_QUEUE,
    TIMELINE,
    NOTIFICATION_CLIENT,
    SYNC_PROFILING,
    LATEST_EVENTS,
}
