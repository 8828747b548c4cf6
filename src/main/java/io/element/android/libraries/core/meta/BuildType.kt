package io.element.android.libraries.core.meta

/** The kind of build the app was made as. */
enum class BuildType {
    RELEASE,
    NIGHTLY,
    DEBUG,
}
