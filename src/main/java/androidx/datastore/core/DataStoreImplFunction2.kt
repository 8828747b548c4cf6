/*
 * Dispatches two-argument callbacks by class id. One case completes a pending DataStore update
 * with an error, and two set properties on a layout node's view factory holder. One maps a room
 * list entry to its id, and one compares room summaries by room id. The rest are composable bodies
 * that take a GapComposer and a changed-flags Int. Most of these emit their content only when
 * composer.shouldExecute allows it and otherwise call skipToGroupEnd. A few always call their
 * content with updateChangedFlags(1). Each case casts its arguments directly, so a wrong argument
 * type throws ClassCastException.
 */
package androidx.datastore.core

import android.view.View

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.viewinterop.requireViewFactoryHolder

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlz

import io.element.android.features.analytics.impl.AnalyticsOptInContent
import io.element.android.features.ftue.impl.notifications.NotificationsOptInContent
import io.element.android.features.home.impl.components.MentionIndicatorAtom
import io.element.android.features.home.impl.components.NotificationOffIndicatorAtom
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.components.async.AsyncIndicator
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroIcon_hGBTI10
import io.element.android.libraries.designsystem.teamchat.TeamChatIllustration
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldBadge_DzVHIIc
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator_h1eT_Ww
import io.element.android.libraries.designsystem.theme.components.Icon_ww6aTOc_2
import io.element.android.libraries.designsystem.theme.components.Text_7emL0lc
import io.element.android.libraries.matrix.api.roomlist.RoomSummary

import java.util.concurrent.CancellationException

import kotlin.sequences.stringResource
import kotlin.text.vectorResource

// The class id selects which of the merged lambda bodies runs.
internal class DataStoreImplFunction2(
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {

    // The first argument is not used; only the class id is kept.
    constructor(unused: Int, classId: Int) : this(classId)

    override fun invoke(
        first: Any?,
        second: Any?,
    ): Any? =
        when (classId) {
            0 -> {
                // The update's ack fails with the given error, so whoever awaits it receives that
                // exception. A null error is replaced by a CancellationException carrying the
                // scope message. The case returns Unit.
                val update = first as Message.Update<*>
                val error = second as Throwable?
                update.ack.completeExceptionally(
                    error ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                )
                Unit
            }
            1 -> {
                // This replaces the release callback on the node's view factory holder. At runtime
                // the cast checks only that second is a Function1, because the View parameter type
                // is erased.
                @Suppress("UNCHECKED_CAST")
                (first as LayoutNode).requireViewFactoryHolder<View>().releaseBlock = second as (View) -> Unit
                Unit
            }
            // This does the same holder lookup as case 1 but assigns a Modifier.
            2 -> {
                (first as LayoutNode).requireViewFactoryHolder<View>().modifier = second as Modifier
                Unit
            }
            3 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // The first argument is false only when the low two bits of changed equal 2. For
                // example, changed = 2 gives (2 and 3) = 2, so false with flag 0, while changed =
                // 0 or 3 gives true. When shouldExecute refuses, the group is skipped. This case
                // emits nothing either way.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Like case 3, nothing is emitted here; the group is only skipped when execution is
            // refused.
            4 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            5 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This emits a circular progress indicator with only the composer supplied;
                // otherwise it skips the group.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CircularProgressIndicator_h1eT_Ww(null, 0L, 0L, 0.0f, composer, 0, 15)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Like case 3, this only skips when refused.
            6 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            7 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the share-data label read from string resources.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Text_7emL0lc(
                        stringResource(R.string.screen_analytics_settings_share_data, composer),
                        null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            8 -> {
                val composer = first as GapComposer
                second as Int
                // Unlike the guarded cases, this always calls AnalyticsOptInContent. The incoming
                // changed value is only checked to be an Int, and updateChangedFlags(1) is passed
                // in its place.
                AnalyticsOptInContent(updateChangedFlags(1), composer)
                Unit
            }
            9 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This calls OnboardingBackground on zzlz with flags 0 when execution is allowed.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzlz.OnboardingBackground(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            10 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This is the same content as case 8, but guarded by shouldExecute and called with
                // 0 instead of updated flags.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    AnalyticsOptInContent(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            11 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the delete icon, with the clear-calls string as its content
                // description.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_delete, 6, composer),
                        stringResource(R.string.teamchat_calls_clear, composer),
                        null, 0L, composer, 0, 12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            12 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the no-space option text from the space selection screen's strings.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Text_7emL0lc(
                        stringResource(R.string.screen_create_room_space_selection_no_space_option, composer),
                        null, 0L, null, null, 0, false, 0, 1, null, null, composer, 805306368, 0, 3582,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            13 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows a hero icon with the solid notifications drawable and the Warning
                // tone.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TeamChatHeroIcon_hGBTI10(
                        vectorResource(R.drawable.ic_compound_notifications_solid, 6, composer),
                        null, TeamChatTone.Warning, 0.0f, null, composer, 384, 26,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            14 -> {
                val composer = first as GapComposer
                second as Int
                // As in case 8, this runs unconditionally and replaces the caller's flags with
                // updateChangedFlags(1).
                NotificationsOptInContent(updateChangedFlags(1), composer)
                Unit
            }
            15 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows a shield badge in the Accent tone.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TeamChatShieldBadge_DzVHIIc(null, 0.0f, TeamChatTone.Accent, composer, 384, 11)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            16 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the key icon at size 20.0f with a null content description.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_key, 6, composer), null,
                        Modifier.size_3ABfNKs(20.0f), 0L, composer, 432, 8,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            17 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This matches case 16 but uses the lock drawable.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_lock, 6, composer), null,
                        Modifier.size_3ABfNKs(20.0f), 0L, composer, 432, 8,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            18 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows a progress dialog whose text is the profile-picture saving string.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    AsyncIndicator.`INSTANCE$1`.ProgressDialog(
                        stringResource(R.string.teamchat_profile_picture_saving, composer),
                        composer, 48, 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            19 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // Like case 3, this only skips when refused.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            20 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // Like case 3, this only skips when refused.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            21 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the search icon, labelled with the search action string.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_search, 6, composer),
                        stringResource(R.string.action_search, composer),
                        null, 0L, composer, 0, 12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            22 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the voice-call icon, labelled with the home calls string.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_voice_call, 6, composer),
                        stringResource(R.string.teamchat_home_calls, composer),
                        null, 0L, composer, 0, 12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            23 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // This shows the filter icon, labelled with the your-spaces string.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_filter, 6, composer),
                        stringResource(R.string.screen_roomlist_your_spaces, composer),
                        null, 0L, composer, 0, 12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            24 -> {
                // The summary's id is returned rather than Unit. The Int first argument is
                // otherwise ignored, though the cast still throws if it is not an Int.
                first as Int
                (second as RoomListRoomSummary).id
            }
            25 -> {
                val composer = first as GapComposer
                second as Int
                // As in case 8, this always runs and passes updateChangedFlags(1) rather than the
                // caller's flags.
                MentionIndicatorAtom(updateChangedFlags(1), composer)
                Unit
            }
            26 -> {
                val composer = first as GapComposer
                second as Int
                // This is the same unconditional pattern, for the notification-off indicator.
                NotificationOffIndicatorAtom(updateChangedFlags(1), composer)
                Unit
            }
            // The comparison is null-safe: two nulls give true, and a null against a summary with
            // a non-null roomId gives false. Otherwise the roomIds are compared with equals.
            27 -> (first as RoomSummary?)?.roomId == (second as RoomSummary?)?.roomId
            28 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // This shows the close icon at size 16.0f, labelled for clearing the search
                    // field.
                    val modifier = Modifier.size_3ABfNKs(16.0f)
                    Icon_ww6aTOc_2(
                        vectorResource(R.drawable.ic_compound_close, 6, composer),
                        stringResource(R.string.a11y_clear_search_field, composer),
                        modifier, 0L, composer, 384, 8,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Every class id not listed above, including negative ones, lands here. It
                    // shows a full-width empty state with the search title, subtitle, search icon
                    // and Search illustration.
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    val title = stringResource(R.string.start_searching_title, composer)
                    val subtitle = stringResource(R.string.start_searching_subtitle, composer)
                    TeamChatEmptyState(
                        title,
                        vectorResource(R.drawable.ic_compound_search, 6, composer),
                        modifier, subtitle, null, null, null, false,
                        TeamChatIllustration.Search, null, composer, 100663680, 752,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
}
