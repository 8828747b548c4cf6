package io.element.android.libraries.matrix.api.tracing

/** How much the app and the SDK log, from the least ([ERROR]) to the most ([TRACE]); the developer settings keep the chosen one by its name. */
enum class LogLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE,
}
