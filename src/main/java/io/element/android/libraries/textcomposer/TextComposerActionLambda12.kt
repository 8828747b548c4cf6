package io.element.android.libraries.textcomposer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.savedstate.SavedStateRegistry
import app.teamchat.android.R
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.messages.impl.timeline.model.AggregatedReaction
import io.element.android.features.preferences.impl.media.MediaSettingsEvent
import io.element.android.features.preferences.impl.media.MediaSettingsState
import io.element.android.features.preferences.impl.teamchat.securitylevel.`TeamChatSecurityLevelEvent$SelectLevel`
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelState
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateManifest
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.androidutils.system.startViewIntent
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.api.captureInteraction
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shared no-argument callback; [kind] selects which action runs on [first] and [second]. */
class TextComposerActionLambda12(
    val flag: Boolean,
    val first: Any,
    val second: Any,
    val kind: Int,
) : Function0<Any> {

    /**
     * This overload always uses kind 2, the mute-toggle branch. It reorders its arguments into
     * (flag, function, summary).
     */
    constructor(function: Function1<Any?, Unit>, summary: RoomListRoomSummary, flag: Boolean) :
        this(flag, function, summary, 2)

    /**
     * Holds the same fields as the primary constructor and only takes them in a different order.
     */
    constructor(first: Any, flag: Boolean, second: Any, kind: Int) :
        this(flag, first, second, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // first and second are cast separately in each branch. The kind must match the types that
        // were stored, or invoke throws ClassCastException.
        when (kind) {
            0 -> {
                val scope = first as CoroutineScope
                val animatable = second as Animatable<*, *>
                // The predictive-back progress is animated back to 0 only when flag is false.
                if (!flag) {
                    @Suppress("UNCHECKED_CAST")
                    scope.launch { (animatable as Animatable<Float, *>).animateTo(0f) }
                }
            }
            1 -> {
                val registry = first as SavedStateRegistry
                val label = second as String
                if (flag) {
                    registry.unregisterSavedStateProvider(label)
                }
            }
            2 -> {
                val onMuteToggleClick = first as Function1<Any?, Unit>
                val rooms = second as RoomListRoomSummary
                // Sends the negation of flag, so flag true yields SetRoomIsMuted(roomId, false).
                onMuteToggleClick.invoke(RoomListEvent.SetRoomIsMuted(rooms.roomId, !flag))
            }
            3 -> {
                val onMenuChooseReaction = first as AggregatedReaction
                val onChooseReaction = second as Function1<Any?, Unit>
                // The reaction key is sent when the reaction is highlighted or flag is set.
                // Otherwise nothing is sent.
                if (onMenuChooseReaction.isHighlighted || flag) {
                    onChooseReaction.invoke(onMenuChooseReaction.key)
                }
            }
            4 -> {
                val analyticsService = first as AnalyticsService
                val state = second as MediaSettingsState
                // enable ends up as !flag. Analytics is captured before the event, and its id
                // depends on enable.
                var enable = flag
                enable = !enable
                analyticsService.captureInteraction(if (enable) 19 else 18)
                state.eventSink(MediaSettingsEvent.SetCompressMedia(enable))
            }
            5 -> {
                val state = first as TeamChatSecurityLevelState
                val level = second as TeamChatSecurityLevel.Level
                // The level is selected only when flag is false.
                if (!flag) {
                    state.eventSink(`TeamChatSecurityLevelEvent$SelectLevel`(level))
                }
            }
            6 -> {
                val permissionsState = first as MutableState<*>
                val joinRuleState = second as State<*>
                // This is the only branch that returns a Boolean. It is false whenever flag is
                // set. Otherwise it is the result of hasAny for the current join rule, which may
                // be null.
                return !flag && (permissionsState.value as RoomDetailsPresenter.Permissions).securityAndPrivacyPermissions
                    .hasAny(false, joinRuleState.value as JoinRule?)
            }
            7 -> {
                val checker = first as TeamChatUpdateChecker
                val manifest = second as TeamChatUpdateManifest
                // The toast is shown only when flag is true. The manifest version name fills the
                // string's placeholder.
                if (flag) {
                    checker.notifier.showToast(
                        checker.notifier.context.getString(R.string.teamchat_update_downloading, manifest.versionName)
                    )
                }
            }
            8 -> {
                val context = first as Activity
                val id = second as String
                try {
                    // The color scheme extra is 2 when flag is true and 1 when it is false.
                    var theme = 2
                    if (!flag) {
                        theme = 1
                    }
                    // A view intent with the custom-tab session extra (no session) opens in a custom tab.
                    val intent = Intent(Intent.ACTION_VIEW).putExtras(Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", null) })
                    intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", theme)
                    // These custom-tab extras hide the download and star buttons. A browser that
                    // does not know the extras ignores them.
                    intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)
                    intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
                    val bundle = Bundle()
                    // Sends the default locale as an Accept-Language header, for example "en-US".
                    bundle.putString("Accept-Language", Locale.getDefault().toLanguageTag())
                    intent.putExtra("com.android.browser.headers", bundle)
                    intent.data = Uri.parse(id)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startViewIntent(
                        context,
                        id,
                        context.getString(R.string.error_no_compatible_app_found),
                        false
                    )
                }
            }
            else -> {
                // This branch covers kind 9 and any other value. It hides the buttons before
                // calling onLockClick with !flag.
                val onLockClick = first as Function1<Any?, Unit>
                val showButtons = second as MutableState<Boolean>
                showButtons.value = false
                onLockClick.invoke(!flag)
            }
        }
        return Unit
    }
}
