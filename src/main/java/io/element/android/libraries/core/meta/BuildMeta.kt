package io.element.android.libraries.core.meta

/** What the app knows about its own build. */
data class BuildMeta(
    val buildType: BuildType,
    val isDebuggable: Boolean,
    val applicationName: String,
    val versionName: String,
    val versionCode: Long,
)
