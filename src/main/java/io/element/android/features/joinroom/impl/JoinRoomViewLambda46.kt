/*
 * Dispatches one call to one of ten composables by classId. Each gets the stored loaded and
 * modifier objects, the boolean flag and flags, plus the composer from the first argument; the
 * second argument is ignored and Unit is returned. Both object fields are typed Any? and cast back
 * inside each branch. The classId chosen at construction must therefore match what was stored, or
 * the cast throws ClassCastException. Three secondary constructors fix classId at 8, 1 and 2,
 * while the other ids go through the primary constructor.
 */
package io.element.android.features.joinroom.impl

import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection

import com.google.android.gms.internal.mlkit_translate.zzqp

import io.element.android.features.home.impl.components.RoomSummaryRowKt
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhoneItem
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesViewKt
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.libraries.designsystem.components.AnnouncementKt
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.ui.model.InviteSender
import io.element.android.libraries.textcomposer.components.PlayerButtonType
import io.element.android.libraries.textcomposer.components.SendButtonIconKt

import kotlinx.collections.immutable.ImmutableList

// classId selects which composable this shared lambda class renders; loaded and modifier hold its two captured objects.
@Suppress("UNCHECKED_CAST")
class JoinRoomViewLambda46(
    private val loaded: Any?,
    private val flag: Boolean,
    private val modifier: Any?,
    private val flags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * The first string goes into loaded and the second into modifier. Branch 8 casts both back to
     * String in that same order.
     */
    constructor(flag: Boolean, first: String, flags: Int, second: String) : this(first, flag, second, flags, 8)

    /**
     * The direction is stored in loaded and the manager in modifier, and branch 1 reads them back
     * from those fields.
     */
    constructor(
        flag: Boolean,
        direction: ResolvedTextDirection,
        manager: TextFieldSelectionManager,
        flags: Int,
    ) : this(direction, flag, manager, flags, 1)

    /**
     * The trailing Int is never read. The summary and modifier are stored as Any?, and classId is
     * fixed at 2.
     */
    constructor(
        summary: RoomListRoomSummary,
        flag: Boolean,
        modifier: Modifier,
        flags: Int,
        unused: Int,
    ) : this(summary as Any?, flag, modifier as Any?, flags, 2)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        when (classId) {
            0 -> {
                // Here too flags get their low bit set, so stored flags 4 reach
                // DefaultLoadedContent as 5.
                JoinRoomViewKt.DefaultLoadedContent(
                    loaded as ContentState.Loaded,
                    flag,
                    modifier as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            1 -> {
                SimpleLayoutKt.TextFieldSelectionHandle(
                    flag,
                    loaded as ResolvedTextDirection,
                    modifier as TextFieldSelectionManager,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            2 -> {
                // Unlike the other branches, this one passes the stored flags unchanged as their
                // own argument before the composer. It uses updateChangedFlags(1) as the last
                // argument, so the stored flags never get the low bit set here.
                val updateChangedFlags = EffectsKt.updateChangedFlags(1)
                RoomSummaryRowKt.MessagePreviewAndIndicatorRow(
                    loaded as RoomListRoomSummary,
                    flag,
                    modifier as Modifier,
                    flags,
                    composer,
                    updateChangedFlags
                )
                return Unit
            }

            3 -> {
                JoinRoomViewKt.IncompleteContent(
                    loaded as RoomIdOrAlias,
                    flag,
                    modifier as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            4 -> {
                // InvitedByView takes its arguments in a different order: the updated flags and
                // composer come first, then the modifier, the sender and the flag.
                JoinRoomViewKt.InvitedByView(
                    EffectsKt.updateChangedFlags(flags or 1),
                    composer,
                    modifier as Modifier,
                    loaded as InviteSender,
                    flag
                )
                return Unit
            }

            5 -> {
                // The list is cast with a Nothing element type, and the modifier field holds a
                // one-argument lambda here rather than a Modifier. The class-level suppression
                // covers these unchecked casts.
                zzqp.PollAnswers(
                    loaded as ImmutableList<Nothing>,
                    flag,
                    modifier as (Any?) -> Unit,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            6 -> {
                // In this branch the modifier field must hold a no-argument callback, cast to ()
                // -> Unit.
                TeamChatMyPhonesViewKt.DeviceRow(
                    loaded as TeamChatMyPhoneItem,
                    flag,
                    modifier as () -> Unit,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            7 -> {
                TeamChatNoteEditing.SaveStatus(
                    loaded as TeamChatNoteEditState,
                    flag,
                    modifier as Modifier,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            8 -> {
                AnnouncementKt.InformativeAnnouncement(
                    loaded as String,
                    modifier as String,
                    flag,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }

            else -> {
                // classId 9 and any other unmatched value, negative included, reach PlayerButton.
                // This requires a PlayerButtonType in loaded and a () -> Unit in the modifier
                // field.
                SendButtonIconKt.PlayerButton(
                    loaded as PlayerButtonType,
                    flag,
                    modifier as () -> Unit,
                    composer,
                    EffectsKt.updateChangedFlags(flags or 1)
                )
                return Unit
            }
        }
    }
}
