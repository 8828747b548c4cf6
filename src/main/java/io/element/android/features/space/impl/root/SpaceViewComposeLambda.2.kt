/*
 * Renders one of nine Compose contents from a pair of click callbacks, picked by the integer
 * stored at construction. Any other integer falls through to the block confirmation dialog. The
 * object itself is the composable function: Compose calls invoke with its composer and the changed
 * mask. Three branches read that mask and skip their own work when the composer allows it. The
 * rest hand both callbacks to another composable with a fresh mask and leave skipping to that
 * callee.
 */
package io.element.android.features.space.impl.root

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzrr
import com.google.android.gms.internal.mlkit_translate.zztk
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlt

import io.element.android.features.analytics.impl.AnalyticsOptInViewKt
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricViewKt
import io.element.android.features.preferences.impl.account.PreferencesAccountViewKt
import io.element.android.features.preferences.impl.developer.DeveloperSettingsViewKt
import io.element.android.features.startchat.impl.root.StartChatState
import io.element.android.features.startchat.impl.root.StartChatViewKt
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor

import kotlin.Unit
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Composable content taking two actions; [classId] selects which content is rendered.
 */
public class SpaceViewComposeLambda(
    private val primaryAction: Function0<Unit>?,
    private val secondaryAction: Function0<Unit>?,
    private val classId: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Same as the primary constructor; the extra integer is dropped and never stored.
     */
    public constructor(
        primaryAction: Function0<Unit>?,
        secondaryAction: Function0<Unit>?,
        unused: Int,
        classId: Int,
    ) : this(primaryAction, secondaryAction, classId)

    /**
     * Binds the start-chat actions to branch 7. onCreateRoomClick becomes the primary action and
     * onInviteFriendsClick the secondary one, so a null invite callback means only the create-room
     * button is shown.
     */
    public constructor(
        onCreateRoomClick: Function0<Unit>,
        onJoinRoomClick: Function0<Unit>,
        onInviteFriendsClick: Function0<Unit>?,
        startChatState: StartChatState,
        onRequestPermissionsSuccess: Function0<Unit>,
        onRequestPermissionsFailure: Function0<Unit>,
    ) : this(
        onCreateRoomClick,
        onInviteFriendsClick,
        7,
    )

    /**
     * Compose calls this with the caller's composer. changed carries the caller's change bits, and
     * only branches 0, 4 and 7 read it.
     */
    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (this.classId) {
            0 -> {
                // The first argument is false only when the low two bits of changed are 0b10. For
                // example, changed = 2 gives false, while 0 or 3 gives true. When shouldExecute
                // returns false, skipToGroupEnd keeps the group's previous output.
                if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
                    // Both callbacks go straight to the invite buttons row; its three remaining
                    // arguments are left null.
                    zzlt.InviteButtonsRowMolecule(primaryAction, secondaryAction, null, null, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                // The mask passed is updateChangedFlags(1), built from the low bit only. This is
                // the same bit read as the second argument of shouldExecute elsewhere, so the
                // caller's changed value is not forwarded.
                AnalyticsOptInViewKt.AnalyticsOptInFooter(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            2 -> {
                SetupBiometricViewKt.SetupBiometricFooter(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            3 -> {
                DeveloperSettingsViewKt.NotificationCategory(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            4 -> {
                if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
                    // primaryAction drives the notifications row. secondaryAction is used only as
                    // the click handler of the data storage row below.
                    PreferencesAccountViewKt.NotificationsRow(primaryAction, composer, 0)
                    // Data storage row: title and subtitle strings, a folder icon, a teal tile and
                    // a trailing chevron.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_title, composer),
                        null,
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_settings_data_storage_subtitle, composer),
                        CharsKt.vectorResource(R.drawable.ic_compound_folder, 6, composer),
                        TeamChatTileColor.Teal,
                        null,
                        TeamChatRowTrailing.Chevron,
                        false,
                        false,
                        null,
                        secondaryAction,
                        composer,
                        1597440,
                        0,
                        930
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            5 -> {
                zzrr.TeamChatCrashDetectionContent(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            6 -> {
                SpaceViewKt.EmptySpaceView(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            7 -> {
                if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 0x1)) {
                    // The create-room button is always shown, wired to primaryAction.
                    StartChatViewKt.CreateRoomActionButton(
                        CharsKt.vectorResource(R.drawable.ic_compound_group, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_create_room_action_create_room, composer),
                        primaryAction,
                        composer,
                        0
                    )
                    // These empty replace groups keep the group layout the same on every
                    // composition. Each one has its own key, so Compose can tell the branches
                    // apart.
                    composer.startReplaceGroup(2057444650)
                    composer.end(false)
                    // With a null secondaryAction only the create-room button appears; otherwise
                    // an invite button wired to it follows.
                    if (secondaryAction != null) {
                        composer.startReplaceGroup(2057606501)
                        StartChatViewKt.CreateRoomActionButton(
                            CharsKt.vectorResource(R.drawable.ic_compound_user_add, 6, composer),
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_startchat_invite_someone, composer),
                            secondaryAction,
                            composer,
                            0
                        )
                        composer.end(false)
                    } else {
                        // This empty group has a different key from the non-null branch. Switching
                        // between null and non-null therefore replaces the group instead of
                        // reusing its slots.
                        composer.startReplaceGroup(2057888074)
                        composer.end(false)
                    }

                    // Two more empty groups close the layout; they render nothing.
                    composer.startReplaceGroup(2058382090)
                    composer.end(false)
                    composer.startReplaceGroup(2058733258)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            8 -> {
                zztk.UnblockConfirmationDialog(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }

            else -> {
                // Any classId other than 0 to 8, including negatives, lands here.
                zztk.BlockConfirmationDialog(primaryAction, secondaryAction, composer, EffectsKt.updateChangedFlags(1))
            }
        }
    }
}
