/*
 * Sends exactly one cache event through the state's eventSink: ConfirmClearCache for kind 0,
 * ClearCache for kind 1, and DismissClearCache for 2 or any other value.
 */
package io.element.android.features.preferences.impl.media

/**
 * Sends a cache related event of [state], depending on [kind].
 */
class MediaSettingsViewKtExternalSyntheticLambda4(val state: MediaSettingsState, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Read once before the branch and shared by both dismiss branches.
        val dismiss = MediaSettingsEvent.DismissClearCache
        val unit = Unit
        when (kind) {
            0 -> {
                state.eventSink.invoke(MediaSettingsEvent.ConfirmClearCache)
                return unit
            }
            1 -> {
                state.eventSink.invoke(MediaSettingsEvent.ClearCache)
                return unit
            }
            2 -> {
                state.eventSink.invoke(dismiss)
                return unit
            }
            else -> {
                state.eventSink.invoke(dismiss)
                return unit
            }
        }
    }
}
