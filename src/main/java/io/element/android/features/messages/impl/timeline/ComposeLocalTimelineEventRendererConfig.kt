package io.element.android.features.messages.impl.timeline

/**
 * The timeline's event renderer settings as a composition local starts them (the first commit's [TimelinePresenterLambda1]
 * case 22 builds the default: off, with neither value). No file reads its values: only the form its caller builds.
 */
data class ComposeLocalTimelineEventRendererConfig(
    val isEnabled: Boolean,
    val first: Any?,
    val second: Any?,
)
