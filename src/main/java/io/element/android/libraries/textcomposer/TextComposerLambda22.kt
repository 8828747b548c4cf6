/*
 * Calls one of twelve composables, chosen by lambdaId, each taking an action callback and a
 * modifier. The changed flags in o1 are never read. Instead, each call receives a fixed value
 * passed through EffectsKt.updateChangedFlags, and the captured action and modifier are handed on
 * as they are. The targets include the sticker button, a notification banner, a reply swipe
 * indicator, settings rows, top bars and media viewer pages.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import io.element.android.features.home.impl.components.BannerPaddingKt
import io.element.android.features.messages.impl.timeline.components.CallMenuItemKt
import io.element.android.features.preferences.impl.userstatus.UserStatusViewKt
import io.element.android.features.roomdetails.impl.RoomDetailsViewKt
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryViewKt
import io.element.android.features.space.impl.settings.SpaceSettingsViewKt
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNodeKt

// Shared recomposition body for several (action, modifier) composables; lambdaId picks the target.
class TextComposerLambda22(
    @JvmField val action: Function0<*>,
    @JvmField val modifier: Modifier,
    i: Int,
    @JvmField val lambdaId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        // Ids 0 to 10 map to their own targets. Any other id, including negative ones, reaches
        // MediaViewerErrorPage.
        when (lambdaId) {
            0 -> {
                TextComposerKt.StickerButton(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                BannerPaddingKt.NewNotificationSoundBanner(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            2 -> {
                // This is the only branch that passes 7 to updateChangedFlags. Every other branch
                // passes 1.
                CallMenuItemKt.ReplySwipeIndicator(action, modifier, composer, EffectsKt.updateChangedFlags(7))
                return Unit
            }
            3 -> {
                UserStatusViewKt.EmptyStatusRow(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            4 -> {
                RoomDetailsViewKt.SecurityAndPrivacyItem(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            5 -> {
                RoomDirectoryViewKt.RoomDirectoryTopBar(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            6 -> {
                // Ids 4 and 6 both call a function named SecurityAndPrivacyItem, but they come
                // from different types: RoomDetailsViewKt and SpaceSettingsViewKt.
                SpaceSettingsViewKt.SecurityAndPrivacyItem(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            7 -> {
                SpaceSettingsViewKt.LeaveSpaceItem(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            8 -> {
                SpaceSettingsViewKt.SpaceSettingsTopBar(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            9 -> {
                SpaceSettingsViewKt.RolesAndPermissionsItem(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            10 -> {
                MediaViewerNodeKt.MediaViewerLoadingPage(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
            else -> {
                MediaViewerNodeKt.MediaViewerErrorPage(action, modifier, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
