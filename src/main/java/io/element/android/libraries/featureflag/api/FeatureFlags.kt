package io.element.android.libraries.featureflag.api

/** The app's switchable features: each is kept under [key] and has [defaultValue] until one is stored. */
enum class FeatureFlags(val key: String, val defaultValue: Boolean) {
    AllowBlackTheme("feature.allow_black_theme", false),
    Knock("feature.knock", false),
    PrintLogsToLogcat("feature.print_logs_to_logcat", false),
}
