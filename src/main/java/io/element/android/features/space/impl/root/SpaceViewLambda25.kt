/*
 * Renders one of many small composable bodies, chosen by classId at construction, each wiring the
 * single captured callback into a back button, a top bar, a settings row or a list item. Compose
 * calls invoke with the composer and an Int of changed flags. Most branches test those flags and
 * either draw or call skipToGroupEnd; the rest hand forced flags to a composable that does its own
 * skip check. Branches 8 and 23 build a nested instance (classId 9 or 24) with the same callback
 * and pass it, wrapped by rememberComposableLambda, to TopAppBar, so the bar's back button runs
 * the same action.
 */
package io.element.android.features.space.impl.root

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt

import io.element.android.features.preferences.impl.notifications.SoundCopyErrorRow
import io.element.android.features.preferences.impl.root.AddAccountItem
import io.element.android.features.preferences.impl.root.DeveloperPreferencesView
import io.element.android.features.preferences.impl.root.LanguageRow
import io.element.android.features.preferences.impl.root.TorRow
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverTopBar
import io.element.android.features.roomdetails.impl.InviteItem
import io.element.android.features.roomdetails.impl.MediaGalleryItem
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryTopBar
import io.element.android.features.space.impl.leave.lambda
import io.element.android.features.space.impl.settings.SpaceSettingsTopBar
import io.element.android.features.startchat.impl.root.CreateRoomRootViewTopBar
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.TopAppBar

import kotlin.sequences.stringResource
import kotlin.text.vectorResource

// Composable body taking (composer, changed flags); classId selects which body runs.
class SpaceViewLambda25 : Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction and read on every invoke; values 0 to 28 pick a named branch, and any
     * other value, including negatives, falls to the last branch.
     */
    val classId: Int
    /**
     * The only captured action; every branch hands it on, either directly to the composable it
     * draws or through a nested instance built with the same reference.
     */
    val function: () -> Unit

    /**
     * The leading Int is not stored, so the result equals that of the two-argument constructor
     * with the same classId and function.
     */
    constructor(unused: Int, classId: Int, function: () -> Unit) {
        this.classId = classId
        this.function = function
    }

    constructor(classId: Int, function: () -> Unit) {
        this.classId = classId
        this.function = function
    }

    /**
     * first is always cast to the composer, and second is cast to Int only by the branches that
     * test for skipping; a wrong type throws ClassCastException. Every branch returns Unit.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // Skipping is considered only when the low two bits of changed equal 2: changed 2
                // gives 2 and 3 = 2, so shouldExecute may skip, while changed 0 or 1 gives a value
                // other than 2, so the body is asked to run.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(
                        0, 26, composer, null, vectorResource(R.drawable.ic_compound_close, 6, composer), null, this.function, false
                    )
                } else {
                    // A skipped body must still move the composer past this group's recorded
                    // content, or later groups would read the wrong slots.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = first as GapComposer
                // second is not read here; SoundCopyErrorRow receives updateChangedFlags(1) in
                // place of the caller's flags, so bit 0 is set on every call and the row makes its
                // own skip decision.
                SoundCopyErrorRow(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Shows the admin hub title, subtitle and admin icon on a gray tile with a
                    // chevron and passes the callback on; the trailing integers are passed as they
                    // stand.
                    TeamChatGroupedRow(
                        stringResource(R.string.teamchat_adminhub_title, composer), null,
                        stringResource(R.string.teamchat_adminhub_root_subtitle, composer),
                        vectorResource(R.drawable.ic_compound_admin, 6, composer),
                        TeamChatTileColor.Gray, null, TeamChatRowTrailing.Chevron, false, false, null,
                        this.function, composer, 1597440, 0, 930
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = first as GapComposer
                LanguageRow(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            4 -> {
                val composer = first as GapComposer
                TorRow(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Branch 5 tests the flags first and then calls DeveloperPreferencesView with
                    // flags 0, while branch 6 calls the same view with forced flags and no test of
                    // its own.
                    DeveloperPreferencesView(this.function, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = first as GapComposer
                DeveloperPreferencesView(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            7 -> {
                val composer = first as GapComposer
                AddAccountItem(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            8 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TopAppBar(
                        stringResource(R.string.screen_report_room_title, composer), null,
                        rememberComposableLambda(1426882294, true, SpaceViewLambda25(9, this.function), composer),
                        null, null, null, null, composer, 384, 122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The same back-button call appears in branches 11, 13, 16, 17, 19 to 22, 24,
                    // 25 and 27; it differs from branch 0 only by passing 30 and null where branch
                    // 0 passes 26 and the close icon.
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Branches 10 and 12 both draw RoomAliasResolverTopBar: 10 behind the skip
                    // test with flags 0, 12 with no test and with forced flags.
                    RoomAliasResolverTopBar(this.function, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val composer = first as GapComposer
                RoomAliasResolverTopBar(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            13 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val composer = first as GapComposer
                MediaGalleryItem(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            15 -> {
                val composer = first as GapComposer
                InviteItem(this.function, composer, updateChangedFlags(1))
                return Unit
            }
            16 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // RoomDirectoryTopBar gets the callback, null and flags 0; SpaceSettingsTopBar
                    // in branch 26 is called with the same argument shape.
                    RoomDirectoryTopBar(this.function, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            22 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            23 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val runtimeFunction: ComposableLambdaImpl = rememberComposableLambda(
                        -261798609, true, SpaceViewLambda25(24, this.function), composer
                    )
                    // The title argument is the lambda value from the leave package, and the third
                    // argument is the remembered classId 24 instance, which draws a back button
                    // bound to the same callback.
                    TopAppBar(lambda, null, runtimeFunction, null, null, null, null, composer, 390, 122)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            24 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            25 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            26 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    SpaceSettingsTopBar(this.function, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            27 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            28 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Identical to branch 0: a back button with the close icon, bound to the
                    // callback.
                    zzmt.BackButton(
                        0, 26, composer, null, vectorResource(R.drawable.ic_compound_close, 6, composer), null, this.function, false
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = first as GapComposer
                // Reached for any classId not matched above, such as 29 or -1; draws
                // CreateRoomRootViewTopBar with forced flags and never reads second.
                CreateRoomRootViewTopBar(this.function, composer, updateChangedFlags(1))
                return Unit
            }
        }
    }
}
