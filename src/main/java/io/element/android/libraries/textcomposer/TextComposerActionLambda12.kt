package io.element.android.libraries.textcomposer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.compose.animation.core.Animatable
import androidx.compose.material3.`BottomSheetKt$BottomSheet$settleToDismiss$1$1$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.room.concurrent.FileLock
import androidx.savedstate.internal.SavedStateRegistryImpl
import app.teamchat.android.R
import coil3.network.HttpException
import com.google.android.gms.internal.mlkit_common.zzbz
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.messages.impl.timeline.model.AggregatedReaction
import io.element.android.features.preferences.impl.media.MediaSettingsEvent
import io.element.android.features.preferences.impl.media.MediaSettingsState
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelEvent
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelState
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateManifest
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.qrcode.QrCodeImageKt
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.analytics.api.AnalyticsService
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
                // The settle block is launched only when flag is false.
                if (!flag) {
                    scope.launch(
                        block = `BottomSheetKt$BottomSheet$settleToDismiss$1$1$2`(animatable, null, 2)
                            as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            1 -> {
                val lock = first as FileLock
                val label = second as String
                if (flag) {
                    val impl = lock.lockFilename as SavedStateRegistryImpl
                    // keyToProviders is changed only while impl.lock is held.
                    synchronized(impl.lock) {
                        impl.keyToProviders.remove(label)
                    }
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
                zzbz.`captureInteraction$default`(analyticsService, if (enable) 19 else 18)
                state.eventSink(MediaSettingsEvent.SetCompressMedia(enable))
            }
            5 -> {
                val state = first as TeamChatSecurityLevelState
                val level = second as TeamChatSecurityLevel.Level
                // The level is selected only when flag is false.
                if (!flag) {
                    state.eventSink(TeamChatSecurityLevelEvent.SelectLevel(level))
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
                    val builder = BiometricManager(3, 0.toByte())
                    builder.mFingerprintManager = Bundle()
                    if (!flag) {
                        theme = 1
                    } else if (!flag) {
                        throw HttpException(0)
                    }
                    (builder.mInjector as Intent).putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", theme)
                    val customTabs = builder.build()
                    val intent = customTabs.contentMap as Intent
                    // These custom-tab extras hide the download and star buttons. A browser that
                    // does not know the extras ignores them.
                    intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)
                    intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
                    val bundle = Bundle()
                    // Sends the default locale as an Accept-Language header, for example "en-US".
                    bundle.putString("Accept-Language", Locale.getDefault().toLanguageTag())
                    intent.putExtra("com.android.browser.headers", bundle)
                    intent.data = Uri.parse(id)
                    context.startActivity(intent, customTabs.containerMap as Bundle?)
                } catch (e: ActivityNotFoundException) {
                    QrCodeImageKt.startViewIntent(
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
