/*
 * Maps a classId to one of many small composable bodies that share a single captured no-argument
 * callback and pass it on as the action of the widget they draw. Several bodies are top app bars
 * whose navigation icon is another instance of this class, built with the same callback and the
 * classId of a back-button body. A single callback therefore drives the bar's back action. Bodies
 * that read the changed flags skip when nothing changed. Bodies that forward to a composable with
 * its own changed parameter always call through with updateChangedFlags(1). Nested instances are
 * held by rememberComposableLambda under fixed keys.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zznq
import com.google.android.gms.internal.mlkit_translate.zzoj
import com.google.android.gms.internal.mlkit_translate.zzqm
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt
import io.element.android.features.messages.impl.attachments.preview.AttachmentMediaInfoKt
import io.element.android.features.messages.impl.timeline.components.MessagesReactionButtonKt
import io.element.android.features.messages.impl.timeline.components.MessagesReactionsButtonContent
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt
import io.element.android.features.preferences.impl.account.PreferencesAccountViewKt
import io.element.android.features.preferences.impl.notifications.NotificationSettingsViewKt
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import kotlin.Unit
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Composable lambda bodies that capture a single callback; [classId] selects which body runs.
 */
class CreatePollLambda14(
    private val classId: Int,
    private val function: Function0<Unit>,
) : Function2<Any?, Any?, Unit> {

    // The first argument is not used.
    constructor(ignoredId: Int, classId: Int, function: Function0<Unit>) : this(classId, function)

    /**
     * p1 must be a GapComposer in every branch. p2 is cast to the changed-flags Int only in the
     * bodies that read it; the forwarding bodies ignore it entirely.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.classId) {
            0 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The body runs unless the two low bits equal 2. For example, changed = 2 gives
                // false and the existing output is kept, while 0, 1 or 3 give true. Bit 0 is also
                // passed to shouldExecute on its own.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Back button whose click runs the captured callback. The remaining arguments
                    // are passed exactly as in every other back-button body of this class.
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // There is no skip check here: Buttons receives the callback plus
            // updateChangedFlags(1) as its own changed argument, so any skipping is decided inside
            // it.
            1 -> {
                val composer = p1 as GapComposer
                zznq.Buttons(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            2 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Top app bar titled with the screen_deactivate_account_title string. Its
                    // navigation icon is classId 3 of this class, remembered under a fixed key and
                    // carrying the same callback, so pressing back invokes that callback.
                    TextKt.TopAppBar(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.screen_deactivate_account_title,
                            composer
                        ),
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1852404482,
                            true,
                            CreatePollLambda14(
                                3,
                                this.function
                            ),
                            composer
                        ),
                        null,
                        null,
                        null,
                        null,
                        composer,
                        384,
                        122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Back-button body, nested as the navigation icon of classId 2.
            3 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Cases 4, 5 and 6 are identical. Each hands the callback to
            // TeamChatScreenshotDetector with updateChangedFlags(1), so editing one without the
            // others makes these ids start to differ.
            4 -> {
                val composer = p1 as GapComposer
                zzoj.TeamChatScreenshotDetector(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            // Same call as classId 4.
            5 -> {
                val composer = p1 as GapComposer
                zzoj.TeamChatScreenshotDetector(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            // Same call as classId 4 and 5.
            6 -> {
                val composer = p1 as GapComposer
                zzoj.TeamChatScreenshotDetector(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            // Back-button body, nested as the navigation icon of classId 8.
            7 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The navigation icon is built before the app bar and passed to it as an
                    // argument. Its fixed key lets the composer keep one lambda instance at this
                    // position, holding classId 7 and the current callback.
                    val navigationIcon = Expect_jvmKt.rememberComposableLambda(
                        1274711098,
                        true,
                        CreatePollLambda14(
                            7,
                            this.function
                        ),
                        composer
                    )
                    // Unlike the other app bars here, the title is a prebuilt composable lambda
                    // from AttachmentMediaInfoKt rather than a resolved string.
                    TextKt.TopAppBar(
                        AttachmentMediaInfoKt.`lambda$590750392`,
                        null,
                        navigationIcon,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        390,
                        122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Text button labelled with the action_cancel string, with the captured
                    // callback as its click action. The other arguments are left at the values
                    // shown.
                    IconKt.TextButton(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.action_cancel,
                            composer
                        ),
                        this.function,
                        null,
                        false,
                        null,
                        false,
                        false,
                        composer,
                        0,
                        252
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Back-button body. No branch of this class nests it.
            10 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // App bar titled with the action_report_content string. Its navigation icon is
                    // classId 12 with the same callback, remembered under its own fixed key.
                    TextKt.TopAppBar(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.action_report_content,
                            composer
                        ),
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            -1556002635,
                            true,
                            CreatePollLambda14(
                                12,
                                this.function
                            ),
                            composer
                        ),
                        null,
                        null,
                        null,
                        null,
                        composer,
                        384,
                        122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Back-button body, nested as the navigation icon of classId 11.
            12 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same back-button call as classIds 0, 3, 7, 10 and 12.
            13 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            14 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Reaction button with the captured callback as its first argument. Its second
                    // argument is a CreatePollNodeLambda1(1) kept in the slot table.
                    val icon = MessagesReactionsButtonContent.Icon()
                    var obj = composer.rememberedValue()
                    // This check is made only against the empty sentinel, without changedInstance.
                    // The stored lambda captures nothing from this instance, so a new callback
                    // never makes it stale and it is created once per slot.
                    if (obj === Composer.Companion.Empty) {
                        obj = CreatePollNodeLambda1(1)
                        composer.updateRememberedValue(obj)
                    }
                    val onLongClick = obj as () -> Unit
                    MessagesReactionButtonKt.MessagesReactionButton(
                        this.function,
                        onLongClick,
                        icon,
                        null,
                        composer,
                        48
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards the callback to PauseButton. As in the other forwarding bodies, p2 is not
            // read and no skip check is made here.
            15 -> {
                val composer = p1 as GapComposer
                TeamChatViewOnceViewKt.PauseButton(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            // Forwards the callback to RetryButton in the same way.
            16 -> {
                val composer = p1 as GapComposer
                TeamChatViewOnceViewKt.RetryButton(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            17 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The title is a fixed English literal rather than a string resource, so it is
                    // not localised. Its navigation icon is classId 18 with the same callback.
                    TextKt.TopAppBar(
                        "Debug event info",
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            1960184669,
                            true,
                            CreatePollLambda14(
                                18,
                                this.function
                            ),
                            composer
                        ),
                        null,
                        null,
                        null,
                        null,
                        composer,
                        390,
                        122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Back-button body, nested as the navigation icon of classId 17.
            18 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // classIds 19 and 20 repeat the same back-button call. No branch of this class nests
            // either of them.
            19 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            20 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Same cancel button as classId 9: the action_cancel label, with the captured
                    // callback on click.
                    IconKt.TextButton(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.action_cancel,
                            composer
                        ),
                        this.function,
                        null,
                        false,
                        null,
                        false,
                        false,
                        composer,
                        0,
                        252
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Forwards the callback to VoiceMessageSendingFailedDialog with updateChangedFlags(1).
            // Whether and when the dialog calls it is decided inside that function.
            22 -> {
                val composer = p1 as GapComposer
                zzqm.VoiceMessageSendingFailedDialog(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            23 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // App bar titled with the screen_polls_history_title string. Its navigation
                    // icon is classId 24 with the same callback.
                    TextKt.TopAppBar(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.screen_polls_history_title,
                            composer
                        ),
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            682695529,
                            true,
                            CreatePollLambda14(
                                24,
                                this.function
                            ),
                            composer
                        ),
                        null,
                        null,
                        null,
                        null,
                        composer,
                        384,
                        122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Back-button body, nested as the navigation icon of classId 23.
            24 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    zzmt.BackButton(0, 30, composer, null, null, null, this.function, false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // classIds 25, 26 and 27 each forward the callback to a different row from
            // PreferencesAccountViewKt. Each row gets updateChangedFlags(1) as its changed
            // argument.
            25 -> {
                val composer = p1 as GapComposer
                PreferencesAccountViewKt.NotificationsRow(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            26 -> {
                val composer = p1 as GapComposer
                PreferencesAccountViewKt.PrivacyRow(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            27 -> {
                val composer = p1 as GapComposer
                PreferencesAccountViewKt.ChangePasswordRow(
                    this.function,
                    composer,
                    EffectsKt.updateChangedFlags(1)
                )
            }
            28 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Grouped row titled with the troubleshoot_notifications_entry_point_title
                    // string. It has the ic_compound_help_solid vector in a TeamChatTileColor.Gray
                    // tile, a chevron trailing element, and the captured callback as its click
                    // action.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.troubleshoot_notifications_entry_point_title,
                            composer
                        ),
                        null,
                        null,
                        CharsKt.vectorResource(R.drawable.ic_compound_help_solid, 6, composer),
                        TeamChatTileColor.Gray,
                        null,
                        TeamChatRowTrailing.Chevron,
                        false,
                        false,
                        null,
                        this.function,
                        composer,
                        1597440,
                        0,
                        934
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Default branch: any classId that matches none of the cases above lands here,
                // including negative values and values above 28. It draws an IconButton that runs
                // the callback, with a prebuilt content lambda from NotificationSettingsViewKt.
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.IconButton(
                        this.function,
                        null,
                        false,
                        null,
                        null,
                        NotificationSettingsViewKt.`_lambda$_577809406`,
                        composer,
                        196608,
                        30
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
