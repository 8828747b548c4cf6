/*
 * Draws one of many Compose content blocks for a screen, picked by an integer branch id fixed at
 * construction and fed a single captured state object. Compose hands invoke a scope receiver, the
 * composer and an integer of change flags. Each branch casts these, asks the composer whether it
 * must run, and then either skips to the end of its group or emits layout nodes and shared
 * design-system calls built from the captured state. Branch ids 0 to 28 are matched one by one,
 * any other id falls through to the phones list, and several ids hand off to private helpers of
 * the same shape. Click and retry callbacks are cached in composer slots and rebuilt when the
 * captured state instance changes, and every startReplaceGroup or node start is paired with an end
 * call so the composer's group structure stays balanced.
 */
package io.element.android.features.logout.impl

import android.content.Context
import androidx.appcompat.widget.TooltipCompat
import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DatePickerKt
import androidx.compose.material3.DatePickerStateImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzom
import com.google.android.gms.internal.mlkit_translate.zzqk
import com.google.android.gms.internal.mlkit_translate.zzqt
import com.google.android.gms.internal.mlkit_translate.zzrc
import com.google.android.gms.internal.mlkit_translate.zzrd
import com.google.android.gms.internal.mlkit_translate.zzrg
import com.google.android.gms.internal.mlkit_translate.zzrl
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmd
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzru
import com.squareup.moshi.JsonReader
import dev.chrisbanes.haze.`HazeSourceNode$$ExternalSyntheticLambda0`
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.analytics.api.preferences.AnalyticsPreferencesViewKt
import io.element.android.features.home.impl.`HomeFlowNode$$ExternalSyntheticLambda20`
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticeState
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberState
import io.element.android.features.linknewdevice.impl.screens.number.`EnterNumberViewKt$$ExternalSyntheticLambda4`
import io.element.android.features.location.api.`StaticMapViewKt$$ExternalSyntheticLambda3`
import io.element.android.features.lockscreen.impl.unlock.PinUnlockState
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadKt
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroState
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroViewKt
import io.element.android.features.messages.impl.`MessagesPresenter$$ExternalSyntheticLambda0`
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerViewKt
import io.element.android.features.messages.impl.timeline.components.CallMenuItemKt
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryViewKt
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsState
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersState
import io.element.android.features.preferences.impl.developer.DeveloperSettingsState
import io.element.android.features.preferences.impl.developer.DeveloperSettingsViewKt
import io.element.android.features.preferences.impl.developer.`DeveloperSettingsViewKt$$ExternalSyntheticLambda0`
import io.element.android.features.preferences.impl.labs.`LabsNode$$ExternalSyntheticLambda0`
import io.element.android.features.preferences.impl.labs.`LabsViewKt$$ExternalSyntheticLambda1`
import io.element.android.features.preferences.impl.media.MediaSettingsState
import io.element.android.features.preferences.impl.media.`MediaSettingsViewKt$$ExternalSyntheticLambda3`
import io.element.android.features.preferences.impl.root.PreferencesRootState
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNodeKt
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleContent
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleState
import io.element.android.features.preferences.impl.teamchat.admin.`TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`
import io.element.android.features.preferences.impl.teamchat.admin.`TeamChatManagePeopleViewKt$$ExternalSyntheticLambda3`
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsState
import io.element.android.features.preferences.impl.teamchat.admin.apps.`TeamChatAdminAppsViewKt$$ExternalSyntheticLambda6`
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedState
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedStep
import io.element.android.features.preferences.impl.teamchat.admin.compromised.`TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyContent
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyState
import io.element.android.features.preferences.impl.teamchat.admin.emergency.`TeamChatEmergencyViewKt$$ExternalSyntheticLambda2`
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsState
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsViewKt
import io.element.android.features.preferences.impl.teamchat.admin.org.`TeamChatOrgSettingsViewKt$$ExternalSyntheticLambda4`
import io.element.android.features.preferences.impl.teamchat.admin.org.`TeamChatOrgSettingsViewKt$$ExternalSyntheticLambda6`
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeState
import io.element.android.features.preferences.impl.teamchat.admin.stats.TeamChatUsageStatsState
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupState
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseSettingsKt
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseState
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatAdminInvitesState
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInviteLanguage
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesState
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageState
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesState
import io.element.android.features.preferences.impl.teamchat.myphones.`TeamChatMyPhonesViewKt$$ExternalSyntheticLambda2`
import io.element.android.features.preferences.impl.teamchat.tor.`TeamChatTorNode$$ExternalSyntheticLambda0`
import io.element.android.features.reportroom.impl.`ReportRoomViewKt$$ExternalSyntheticLambda11`
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyStateKt
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatIllustration
import io.element.android.libraries.designsystem.teamchat.TeamChatTextFieldKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.teamchat.TeamChatAdminUser
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt
import kotlinx.collections.immutable.toImmutableList
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.location.`LocationPuckKt$$ExternalSyntheticLambda4`
import org.maplibre.compose.overlay.AlignElement
import org.maplibre.compose.overlay.MapOverlayScopeImpl
import org.maplibre.compose.overlay.ScaleBarKt
import org.maplibre.compose.style.StyleState

/**
 * Pairs a branch selector with the one value every branch reads. Each branch casts capture to the
 * type it expects, so building it with an id whose branch expects another type makes invoke throw
 * a ClassCastException. It is used as a three-argument function whose first argument is a layout
 * scope (column, row, lazy item, flow row, box with constraints, animated visibility or map
 * overlay), the second a GapComposer and the third the change flags.
 */
class LogoutViewLambda2(
    val classId: Int,
    val capture: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Runs the branch chosen by classId and returns Unit whenever no cast or state check throws.
     * p1 is cast to the scope type the branch expects, p2 to GapComposer and p3 to Int; a mismatch
     * in any of them throws before the branch draws anything.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Ids 18, 20, 22, 23, 24, 26, 27 and 28 delegate to private helpers. Any id not listed,
        // including negative ones and ids above 28, reaches the else branch and expects a
        // TeamChatMyPhonesState.
        when (classId) {
            0 -> {
                // Branch 0 hands the whole logout screen body to LogoutViewKt.Content without
                // reading the state itself.
                val state = capture as LogoutState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                // The first argument is false only when p3 masked by 0x11 equals 16: p3 = 16 gives
                // false, while p3 = 0 gives 0 and p3 = 17 gives 17, both of which make it true.
                // The low bit of p3 goes along as the second argument, and the composer's answer
                // decides between drawing the content and skipping it.
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Passes the captured LogoutState with null and 0 for the remaining arguments.
                    LogoutViewKt.Content(state, null, p2, 0)
                } else {
                    // Skipping leaves the content composed last time in place, so nothing under
                    // this group is re-run or changed.
                    p2.skipToGroupEnd()
                }
            }

            1 -> {
                val state = capture as DesktopNoticeState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // The button label is looked up through the composer on each run, so it
                    // follows the current resources.
                    val text = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_link_new_device_desktop_submit, p2)
                    // changedInstance compares the captured state by identity with the value
                    // stored at this point last time and records the new one, so it must be called
                    // on every run in the same order for the slot to line up.
                    val changedInstance = p2.changedInstance(state)
                    var onClick = p2.rememberedValue()
                    // The callback is rebuilt on first composition, when the slot still holds the
                    // Composer.Empty sentinel, or when the state instance differs; otherwise the
                    // remembered callback is reused, so the button does not receive a new lambda
                    // on every run.
                    if (changedInstance || onClick === Composer.Empty) {
                        // The new callback captures the current state instance and is stored in
                        // the slot for the next run.
                        onClick = `HazeSourceNode$$ExternalSyntheticLambda0`(26, state)
                        p2.updateRememberedValue(onClick)
                    }
                    // The button fills the available width, with its label and cached callback
                    // taken from the steps above.
                    IconKt.Button(
                        text,
                        onClick as Function0<*>,
                        SizeKt.fillMaxWidth(Modifier, 1.0f),
                        false,
                        null,
                        false,
                        false,
                        null,
                        p2,
                        384,
                        248,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            2 -> {
                val state = capture as EnterNumberState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val text = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_continue, p2)
                    // Enabling comes from the state's own check, and the progress indicator is
                    // requested only while sendingCode equals AsyncAction.Loading; any other async
                    // value gives the plain button.
                    val continueButtonEnabled = state.isContinueButtonEnabled()
                    val showProgress = state.sendingCode == AsyncAction.Loading
                    val modifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    // Same caching rule as the other buttons: the continue callback is rebuilt
                    // only on first run or when the EnterNumberState instance changes.
                    val changedInstance = p2.changedInstance(state)
                    var onClick = p2.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = `EnterNumberViewKt$$ExternalSyntheticLambda4`(state, 1)
                        p2.updateRememberedValue(onClick)
                    }
                    // Unlike branch 1, this button receives the enabled and progress flags
                    // computed above, in the positions branch 1 fills with false.
                    IconKt.Button(
                        text,
                        onClick as Function0<*>,
                        modifier,
                        continueButtonEnabled,
                        null,
                        showProgress,
                        false,
                        null,
                        p2,
                        384,
                        208,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            3 -> {
                // Draws the bottom row of a map overlay: the MapLibre logo followed by the
                // expanding attribution button, both tied to the captured CameraState and the
                // overlay's style state.
                val state = capture as CameraState
                p1 as MapOverlayScopeImpl
                p2 as GapComposer
                var changed = p3 as Int
                // When the caller left the two bits under mask 6 unset, the code asks the composer
                // whether the overlay scope changed and stores 4 if it did, 2 if not. For p3 = 16
                // with an unchanged scope, changed becomes 18.
                if (changed and 6 == 0) {
                    changed = changed or (if (p2.changed(p1)) 4 else 2)
                }
                // Here the mask is 0x13 and the skip value 18, so the scope's bits count too:
                // changed = 18 gives false and may skip, while changed = 20 (scope changed) masks
                // to 16 and forces drawing.
                if (p2.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    // The style state is read from the overlay scope rather than captured, so the
                    // attribution button follows the scope it is drawn in.
                    val styleState: StyleState = p1.styleState
                    // AlignElement pins the row to the bottom-start corner of the overlay before
                    // fillMaxWidth stretches it across the full width.
                    val modifier = SizeKt.fillMaxWidth(AlignElement(Alignment.BottomStart), 1.0f)
                    // SpaceBetween pushes the first child to the start and the last to the end,
                    // with both centred vertically.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.SpaceBetween, Alignment.CenterVertically, p2, 54)
                    // The key hash, composition locals and materialised modifier are collected
                    // first and written into the node below, once it has been created or reused.
                    val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                    val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                    val materializedModifier = ZIndexModifierKt.materializeModifier(p2, modifier)

                    // A layout node is only meant to be emitted when the composer has an applier;
                    // without one, invalidApplier is called first.
                    if (p2.applier == null) EffectsKt.invalidApplier()
                    // startReusableNode opens the node group that the end(true) call below closes;
                    // dropping either side would unbalance the composer's groups.
                    p2.startReusableNode()
                    // On first insertion a fresh LayoutNode is created; on later runs the existing
                    // node is reused and only updated.
                    if (p2.inserting) {
                        p2.createNode(LayoutNode.Constructor)
                    } else {
                        p2.useNode()
                    }
                    // Each Updater.set_impl writes its value into the node, with the measure
                    // policy, resolved locals and key hash set before reconcile_impl and the
                    // modifier after it, the same order every node block in this class uses.
                    Updater.set_impl(p2, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(p2)
                    Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                    // The logo is emitted first, so it takes the start end of the SpaceBetween
                    // row.
                    ScaleBarKt.MaplibreLogo(0, p2, null, null, null)
                    // The attribution button gets the captured camera state and the scope's style
                    // state.
                    ScaleBarKt.ExpandingAttributionButton(
                        state,
                        styleState,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        p2,
                        72,
                    )

                    // Closes the row node opened by startReusableNode.
                    p2.end(true)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            4 -> {
                // Lays out the PIN keypad inside a BoxWithConstraints, using that scope's measured
                // limits.
                val state = capture as PinUnlockState
                p1 as BoxWithConstraintsScopeImpl
                p2 as GapComposer
                var changed = p3 as Int
                // Same scope check as the map branch: unset bits under 6 are filled with 4 or 2
                // from changed(p1), so a new constraints scope forces the keypad to redraw.
                if (changed and 6 == 0) {
                    changed = changed or (if (p2.changed(p1)) 4 else 2)
                }
                if (p2.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    // The keypad click handler captures the PinUnlockState and is only rebuilt
                    // when that instance changes or on first run.
                    val changedInstance = p2.changedInstance(state)
                    var onKeypadClick = p2.rememberedValue()
                    if (changedInstance || onKeypadClick === Composer.Empty) {
                        onKeypadClick = `HomeFlowNode$$ExternalSyntheticLambda20`(24, state)
                        p2.updateRememberedValue(onKeypadClick)
                    }
                    // The keypad is sized from the scope's maximum width and height, centred
                    // horizontally, and shows state.keypadDigits.
                    PinKeypadKt.PinKeypad_KhTvWYU(
                        onKeypadClick as Function1<*, *>,
                        p1.getMaxWidth_D9Ej5fM(),
                        p1.getMaxHeight_D9Ej5fM(),
                        null,
                        null,
                        Alignment.CenterHorizontally,
                        state.keypadDigits,
                        p2,
                        196608,
                        24,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            5 -> {
                val state = capture as QrCodeIntroState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                var changed = p3 as Int
                if (changed and 6 == 0) {
                    changed = changed or (if (p2.changed(p1)) 4 else 2)
                }
                if (p2.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    // Only the scope's bits are forwarded: changed and 0xe keeps bits 1 to 3, so
                    // changed = 20 passes 4 and changed = 18 passes 2, telling Buttons whether the
                    // column scope changed.
                    QrCodeIntroViewKt.Buttons(p1, state, p2, changed and 0xe)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            6 -> {
                // Builds the header of the action list for a message: a column with the message
                // summary, an optional shield notice and a divider.
                val target = capture as ActionListState.Target
                p1 as LazyItemScopeImpl
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // The column stacks its children from the top and aligns them to the start.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, p2, 0)
                    val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                    val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                    val materializedModifier = ZIndexModifierKt.materializeModifier(p2, Modifier)

                    if (p2.applier == null) EffectsKt.invalidApplier()
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(LayoutNode.Constructor)
                    } else {
                        p2.useNode()
                    }
                    Updater.set_impl(p2, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(p2)
                    Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                    // Inside the column the target must be the Success variant; any other Target
                    // variant throws a ClassCastException here.
                    val state = target as ActionListState.Target.Success
                    val event = state.event
                    val messageShield = event.messageShield
                    val sentTimeFull = state.sentTimeFull
                    val summaryModifier = OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, SizeKt.fillMaxWidth(Modifier, 1.0f))
                    // The semantics callback captures nothing from the state, so it is created
                    // once, while the slot still holds Composer.Empty, and reused afterwards.
                    var semantics = p2.rememberedValue()
                    if (semantics === Composer.Empty) {
                        semantics = `MessagesPresenter$$ExternalSyntheticLambda0`(16)
                        p2.updateRememberedValue(semantics)
                    }
                    // clearAndSetSemantics makes the summary expose only the semantics set by that
                    // callback, hiding those of its children; the summary spans the full width
                    // with 16 of horizontal padding.
                    zzom.MessageSummary(
                        event,
                        sentTimeFull,
                        SemanticsModifierKt.clearAndSetSemantics(summaryModifier, semantics as Function1<*, *>),
                        p2,
                        0,
                    )

                    // A shield notice is drawn only when the event carries one; each branch uses
                    // its own replace group so switching between them swaps the content instead of
                    // mixing slots.
                    if (messageShield != null) {
                        p2.startReplaceGroup(917589840)
                        CallMenuItemKt.MessageShieldView(
                            messageShield,
                            OffsetKt.padding_VpY3zN4(Modifier, 16.0f, 12.0f),
                            p2,
                            48,
                        )
                        p2.end(false)
                    } else {
                        // Without a shield, a shared helper is called with 14.0f and Modifier
                        // instead, and the following end(false) closes this branch's group.
                        JsonReader.Token.EnumUnboxingLocalUtility.m_2(14.0f, 917859230, p2, p2, Modifier)
                        p2.end(false)
                    }

                    // The divider ends the header in both cases, after which end(true) closes the
                    // column node.
                    IconKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, p2, 0, 7)
                    p2.end(true)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            7 -> {
                val state = capture as DatePickerStateImpl
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Shows a Material date picker bound to the captured state, so the chosen date
                    // is read from that same state object.
                    DatePickerKt.DatePicker(state, null, null, null, null, null, false, null, p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            8 -> {
                val state = capture as ParcelableSnapshotMutableIntState
                p1 as LazyItemScopeImpl
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // The sticker tab counts as selected only while the shared int state holds 0;
                    // any other value shows it unselected.
                    val selected = state.intValue == 0
                    // This branch keys the callback with changed, which compares by equality,
                    // rather than changedInstance as most branches do.
                    val changed = p2.changed(state)
                    var onClick = p2.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        // The rebuilt callback captures the int state it belongs to.
                        onClick = `StaticMapViewKt$$ExternalSyntheticLambda3`(state, 2)
                        p2.updateRememberedValue(onClick)
                    }
                    MessageComposerViewKt.StickerTab(
                        selected,
                        onClick as Function0<*>,
                        MessageComposerViewKt.`_lambda$_1380685850`,
                        p2,
                        384,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            9 -> {
                val state = capture as RoomCallState.OnGoing
                p1 as RowScope
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Builds the content of the join button for an ongoing call: a 20 by 20 icon,
                    // an 8-wide gap, the join label and a trailing 8-wide gap.
                    val modifier = SizeKt.size_3ABfNKs(Modifier, 20.0f)
                    val icon: ImageVector
                    // Audio calls show the voice icon and other calls the video icon; the two
                    // lookups sit in separate replace groups so a change of call type replaces the
                    // icon slot.
                    if (state.isAudioCall) {
                        p2.startReplaceGroup(-546649161)
                        icon = CharsKt.vectorResource(R.drawable.ic_compound_voice_call_solid, 6, p2)
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(-546573769)
                        icon = CharsKt.vectorResource(R.drawable.ic_compound_video_call_solid, 6, p2)
                        p2.end(false)
                    }

                    // The icon has a null content description, leaving the join label as the text
                    // that describes the button.
                    IconKt.Icon_ww6aTOc_2(icon, null, modifier, 0L, p2, 432, 8)
                    OffsetKt.Spacer(p2, SizeKt.width_3ABfNKs(Modifier, 8.0f))
                    val text = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_join, p2)
                    TextKt.Text_7emL0lc(
                        text,
                        null,
                        0L,
                        null,
                        null,
                        0,
                        false,
                        0,
                        0,
                        null,
                        ElementTheme.typography.fontBodyMdMedium,
                        p2,
                        0,
                        0,
                        2046,
                    )
                    OffsetKt.Spacer(p2, SizeKt.width_3ABfNKs(Modifier, 8.0f))
                } else {
                    p2.skipToGroupEnd()
                }
            }

            10 -> {
                val state = capture as ReactionSummaryState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Only the reaction summary target is passed on; the state's other fields are
                    // not read here.
                    ReactionSummaryViewKt.ReactionSummaryViewContent(state.target, p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            11 -> {
                // Draws the typing indicator row inside an animated visibility scope: animated
                // dots, a 6-wide gap and the typing text, with 24 of horizontal padding.
                val typingText = capture as AnnotatedString
                p1 as AnimatedVisibilityScope
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(24.0f, 0.0f, 2, Modifier)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, Alignment.CenterVertically, p2, 48)
                    val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                    val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                    val materializedModifier = ZIndexModifierKt.materializeModifier(p2, modifier)

                    if (p2.applier == null) EffectsKt.invalidApplier()
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(LayoutNode.Constructor)
                    } else {
                        p2.useNode()
                    }
                    Updater.set_impl(p2, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(p2)
                    Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                    // The dots take the theme's secondary icon colour read through the composer,
                    // so they follow theme changes.
                    zzqk.TeamChatTypingDots_3J_VO9M(ElementTheme.getColors(p2).iconSecondary, null, p2, 0)
                    OffsetKt.Spacer(p2, SizeKt.width_3ABfNKs(Modifier, 6.0f))
                    zzqk.`TypingNotificationView$TypingText`(typingText, null, p2, 2)
                    p2.end(true)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            12 -> {
                val state = capture as AnalyticsSettingsState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Only the nested analytics preferences state is passed on.
                    AnalyticsPreferencesViewKt.AnalyticsPreferencesView(state.analyticsPreferencesState, null, p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            13 -> {
                val state = capture as BlockedUsersState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // The blocked-users section with its footer appears only when the list has at
                    // least one entry; an empty list draws nothing but still opens and closes its
                    // own replace group, so the two outcomes keep distinct slots.
                    if (state.blockedUsers.isNotEmpty()) {
                        p2.startReplaceGroup(-1877251864)
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            null,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_blocked_users_footer, p2),
                            Expect_jvmKt.rememberComposableLambda(-258340695, true, `LabsViewKt$$ExternalSyntheticLambda1`(1, state), p2),
                            p2,
                            3072,
                            3,
                        )
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(-1876736768)
                        p2.end(false)
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }

            14 -> {
                val state = capture as DeveloperSettingsState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // The list item is enabled only while showLoader is false.
                    val enabled = !state.showLoader
                    val changedInstance = p2.changedInstance(state)
                    var onClick = p2.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = `DeveloperSettingsViewKt$$ExternalSyntheticLambda0`(state, 4)
                        p2.updateRememberedValue(onClick)
                    }
                    // The list item takes two fixed content lambdas from DeveloperSettingsViewKt
                    // plus the enabled flag and the cached click callback.
                    IconKt.ListItem(
                        null,
                        DeveloperSettingsViewKt.`lambda$1142834336`,
                        null,
                        null,
                        null,
                        enabled,
                        onClick as Function0<*>,
                        DeveloperSettingsViewKt.`_lambda$_959816985`,
                        p2,
                        100663344,
                        93,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            15 -> {
                // Builds the media settings column from optional sections: mobile data saving,
                // auto-download and media upload each appear only when their part of the state is
                // non-null, and the storage section follows them.
                val state = capture as MediaSettingsState
                // The security level is read before the skip check, so it is fetched even on runs
                // that end up skipping.
                val securityLevel = state.securityLevel
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val saveMobileData = state.saveMobileData
                    // A null saveMobileData opens an empty replace group, so present and absent
                    // keep separate slots.
                    if (saveMobileData == null) {
                        p2.startReplaceGroup(1408502707)
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(1408502708)
                        // The section also receives whether the system data saver is on and the
                        // shared event sink.
                        zzqt.SaveMobileDataSection(saveMobileData, state.isSystemDataSaverOn, state.eventSink, p2, 0)
                        p2.end(false)
                    }

                    val autoDownload = state.autoDownload
                    if (autoDownload == null) {
                        p2.startReplaceGroup(1408850434)
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(1408850435)
                        // Pass the security level only for the media kinds it blocks from auto-download.
                        zzqt.AutoDownloadSection(
                            autoDownload,
                            if (!TooltipCompat.of(securityLevel).allowsAutoDownloadPhotos) securityLevel else null,
                            if (!TooltipCompat.of(securityLevel).allowsAutoDownloadVideos) securityLevel else null,
                            state.eventSink,
                            p2,
                            0,
                        )
                        p2.end(false)
                    }

                    // The upload section checks mediaOptimizationState for null but hands the
                    // whole state to its content lambda.
                    if (state.mediaOptimizationState != null) {
                        p2.startReplaceGroup(1409191900)
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_upload_title, p2),
                            null,
                            Expect_jvmKt.rememberComposableLambda(
                                -1317972668,
                                true,
                                `MediaSettingsViewKt$$ExternalSyntheticLambda3`(state, 0, 0.toByte()),
                                p2,
                            ),
                            p2,
                            3072,
                            5,
                        )
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(1409569573)
                        p2.end(false)
                    }

                    // Storage is drawn last on every run that is not skipped, whatever the
                    // optional sections showed.
                    zzqt.StorageSection(state, p2, 8)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            16 -> {
                val state = capture as PreferencesRootState
                p1 as AnimatedVisibilityScope
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // At most three other sessions are shown: with five sessions only the first
                    // three become avatars, and with none the avatar row gets an empty list.
                    val avatars = state.otherSessions.take(3).map { user ->
                        zzru.getAvatarData(user, AvatarSize.OtherAccountItem)
                    }
                    // The avatar data list is converted to an immutable list before it reaches the
                    // avatar row.
                    zzmd.AvatarRow(avatars.toImmutableList(), null, 0.0f, true, p2, 24624, 12)
                } else {
                    p2.skipToGroupEnd()
                }
            }

            17 -> {
                // Shows the admin people list: a skeleton while loading, an empty state when the
                // server is not ready or loading failed, and otherwise a search field over a
                // filtered list.
                val state = capture as TeamChatManagePeopleState
                // content is read once before the skip check and used for the whole run, so one
                // run does not mix two content values.
                val content = state.content
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    // Loading, NotAvailable and Error are compared by equality; only Loaded is
                    // checked by type, because it carries the users.
                    if (content == TeamChatManagePeopleContent.Loading) {
                        p2.startReplaceGroup(-770639817)
                        TeamChatHeroKt.TeamChatSkeletonSection(null, 5, false, p2, 48)
                        p2.end(false)
                    } else if (content == TeamChatManagePeopleContent.NotAvailable) {
                        p2.startReplaceGroup(1880066574)
                        val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready, p2)
                        val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready_subtitle, p2)
                        TeamChatEmptyStateKt.TeamChatEmptyState(
                            title,
                            CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, p2),
                            null,
                            body,
                            null,
                            null,
                            null,
                            false,
                            null,
                            null,
                            p2,
                            0,
                            1012,
                        )
                        p2.end(false)
                    } else if (content == TeamChatManagePeopleContent.Error) {
                        p2.startReplaceGroup(1880374590)
                        val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.common_error, p2)
                        val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_load_error, p2)
                        val icon = CharsKt.vectorResource(R.drawable.ic_compound_error, 6, p2)
                        val actionText = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_retry, p2)
                        // The retry callback is cached against the state instance and rebuilt when
                        // a new state arrives.
                        val changedInstance = p2.changedInstance(state)
                        var onRetry = p2.rememberedValue()
                        if (changedInstance || onRetry === Composer.Empty) {
                            onRetry = `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`(state, 0)
                            p2.updateRememberedValue(onRetry)
                        }
                        // The error state uses the Critical tone and shows the retry label as its
                        // action.
                        TeamChatEmptyStateKt.TeamChatEmptyState(
                            title,
                            icon,
                            null,
                            body,
                            TeamChatTone.Critical,
                            actionText,
                            null,
                            false,
                            null,
                            onRetry as Function0<*>,
                            p2,
                            24576,
                            452,
                        )
                        p2.end(false)
                    } else {
                        // Content that is none of the four handled values throws the exception
                        // returned by the shared helper.
                        if (content !is TeamChatManagePeopleContent.Loaded) {
                            throw JsonReader.Token.EnumUnboxingLocalUtility.m(-770642485, p2, false)
                        }
                        p2.startReplaceGroup(1880886834)
                        // The field shows state.query as typed; the trimmed form is only used for
                        // filtering below.
                        val query = state.query
                        val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier, 1.0f), 16.0f, 8.0f)
                        val placeholder = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_search, p2)
                        val keyboardOptions = KeyboardOptions(0, 1, 3, 115)
                        val changedInstance = p2.changedInstance(state)
                        var onQueryChange = p2.rememberedValue()
                        // The query callback is rebuilt with the state, so typing reports to the
                        // current state object.
                        if (changedInstance || onQueryChange === Composer.Empty) {
                            onQueryChange = `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda3`(state, 0)
                            p2.updateRememberedValue(onQueryChange)
                        }
                        TeamChatTextFieldKt.TeamChatTextField(
                            query,
                            onQueryChange as Function1<*, *>,
                            modifier,
                            null,
                            null,
                            placeholder,
                            TeamChatAdminHubNodeKt.`_lambda$_1172505157`,
                            null,
                            null,
                            false,
                            true,
                            0,
                            keyboardOptions,
                            null,
                            null,
                            null,
                            false,
                            0,
                            p2,
                            1573248,
                            390,
                            256920,
                        )

                        // Users come from the loaded content. For a query of " @ann ", trimming
                        // gives "@ann" and dropping the prefix gives "ann", which matches a user
                        // with ID "@anna:server" because its local part "anna" contains it,
                        // ignoring case.
                        var users: List<TeamChatAdminUser> = (content as? TeamChatManagePeopleContent.Loaded)?.users ?: emptyList()
                        // Match the search against the display name or the local part of the user ID.
                        val search = state.query.trim().removePrefix("@")
                        // A query that is empty, only spaces or only "@" becomes empty after
                        // trimming and prefix removal, so every user is shown.
                        if (search.isNotEmpty()) {
                            // A user with a null display name can only match through the ID; the
                            // ID is cut at the first colon, so "@a:b:c" is searched as "a".
                            users = users.filter { user ->
                                user.displayName?.contains(search, ignoreCase = true) == true ||
                                    user.userId.substringBefore(':').removePrefix("@").contains(search, ignoreCase = true)
                            }
                        }

                        // An empty list after filtering, whether the server returned nobody or the
                        // search matched nobody, shows the no-results state with the members
                        // illustration.
                        if (users.isEmpty()) {
                            p2.startReplaceGroup(1881667724)
                            TeamChatEmptyStateKt.TeamChatEmptyState(
                                SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_no_results, p2),
                                CharsKt.vectorResource(R.drawable.ic_compound_search, 6, p2),
                                null,
                                null,
                                null,
                                null,
                                null,
                                false,
                                TeamChatIllustration.Members,
                                null,
                                p2,
                                100663296,
                                764,
                            )
                            p2.end(false)
                        } else {
                            p2.startReplaceGroup(1881960798)
                            // The section's content lambda captures the filtered users and the
                            // state, so the rows reflect the current search.
                            TeamChatHeroKt.TeamChatGroupedSection(
                                null,
                                null,
                                SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_manage_people_subtitle, p2),
                                Expect_jvmKt.rememberComposableLambda(
                                    -1925082428,
                                    true,
                                    `LabsNode$$ExternalSyntheticLambda0`(28, users, state),
                                    p2,
                                ),
                                p2,
                                3072,
                                3,
                            )
                            p2.end(false)
                        }
                        // Closes the Loaded branch's group opened before the search field.
                        p2.end(false)
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }

            18 -> adminAppsContent(p1, p2, p3)
            19 -> {
                // Shows the compromised-account flow: a secured summary once the step is Secured,
                // otherwise a warning card, a notice section and the start button.
                val state = capture as TeamChatCompromisedState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val step = state.step
                    // Only the Secured step changes the layout; every other step shows the same
                    // pre-start content.
                    if (step is TeamChatCompromisedStep.Secured) {
                        p2.startReplaceGroup(-748680878)
                        zzrc.SecuredSection(state, step, p2, 64)
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(-1734171474)
                        val name = state.name
                        // The account name is formatted into the info text and also passed to the
                        // card on its own.
                        val info = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_cp_info, arrayOf<Any?>(name), p2)
                        val icon = CharsKt.vectorResource(R.drawable.ic_compound_error_solid, 6, p2)
                        TeamChatHeroKt.TeamChatInfoCard(
                            info,
                            OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, Modifier),
                            name,
                            icon,
                            TeamChatTone.Critical,
                            null,
                            null,
                            p2,
                            24624,
                            96,
                        )
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_cp_notice_label, p2),
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_cp_notice_footer, p2),
                            Expect_jvmKt.rememberComposableLambda(-362558582, true, `LabsViewKt$$ExternalSyntheticLambda1`(13, state), p2),
                            p2,
                            3072,
                            1,
                        )
                        val startText = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_cp_start, p2)
                        val modifier = OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, SizeKt.fillMaxWidth(Modifier, 1.0f))
                        val changedInstance = p2.changedInstance(state)
                        var onStart = p2.rememberedValue()
                        if (changedInstance || onStart === Composer.Empty) {
                            // The start callback is cached against the state instance and rebuilt
                            // only when it changes.
                            onStart = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 2)
                            p2.updateRememberedValue(onStart)
                        }
                        TeamChatHeroKt.TeamChatPrimaryButton(
                            startText,
                            onStart as Function0<*>,
                            modifier,
                            false,
                            false,
                            true,
                            null,
                            p2,
                            196992,
                            88,
                        )
                        p2.end(false)
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }

            20 -> emergencyContent(p1, p2, p3)
            21 -> {
                // Hands the org settings content to TeamChatOrgAdminContentStates together with a
                // cached retry callback and a content lambda built from the state.
                val state = capture as TeamChatOrgSettingsState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                var changed = p3 as Int
                if (changed and 6 == 0) {
                    changed = changed or (if (p2.changed(p1)) 4 else 2)
                }
                if (p2.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                    val content = state.content
                    val changedInstance = p2.changedInstance(state)
                    var onRetry = p2.rememberedValue()
                    if (changedInstance || onRetry === Composer.Empty) {
                        onRetry = `TeamChatOrgSettingsViewKt$$ExternalSyntheticLambda4`(state, 0)
                        p2.updateRememberedValue(onRetry)
                    }
                    // The last argument is (changed and 0xe) or 0xc00, since Kotlin's infix and
                    // and or evaluate left to right: changed = 4 gives 0xc04, the scope's bits
                    // plus the 0xc00 bits.
                    TeamChatOrgSettingsViewKt.TeamChatOrgAdminContentStates(
                        p1,
                        content,
                        onRetry as Function0<*>,
                        Expect_jvmKt.rememberComposableLambda(-121916309, true, `LocationPuckKt$$ExternalSyntheticLambda4`(11, state), p2),
                        p2,
                        changed and 0xe or 0xc00,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            22 -> orgSettings(p1, p2, p3)
            23 -> usageStats(p1, p2, p3)
            24 -> securityCheckup(p1, p2, p3)
            25 -> {
                val state = capture as TeamChatDisguiseState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val header = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_section, p2)
                    // The footer comes from howToOpen for the current disguise; when that returns
                    // null, the generic disguise footer string is used instead.
                    var footer = TeamChatDisguiseSettingsKt.howToOpen(state.current, p2)
                    if (footer == null) {
                        footer = JsonReader.Token.EnumUnboxingLocalUtility.m(p2, 128964147, R.string.teamchat_disguise_footer, p2, false)
                    } else {
                        // A non-null footer still opens and closes an empty replace group so each
                        // outcome keeps its own slot.
                        p2.startReplaceGroup(128963279)
                        p2.end(false)
                    }
                    TeamChatHeroKt.TeamChatGroupedSection(
                        null,
                        header,
                        footer,
                        Expect_jvmKt.rememberComposableLambda(-1755124682, true, `LabsViewKt$$ExternalSyntheticLambda1`(20, state), p2),
                        p2,
                        3072,
                        1,
                    )
                } else {
                    p2.skipToGroupEnd()
                }
            }

            26 -> adminInvites(p1, p2, p3)
            27 -> invitesList(p1, p2, p3)
            28 -> languageSettings(p1, p2, p3)
            else -> {
                // Lists the user's phones in up to four sections: pending approvals when there are
                // any, this phone when known, a header section for other phones that is drawn on
                // every run, and a further list section only when other phones exist.
                val state = capture as TeamChatMyPhonesState
                p1 as ColumnScopeInstance
                p2 as GapComposer
                p3 as Int
                if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
                    val approvalRequests = state.approvalRequests
                    val otherDevices = state.otherDevices
                    if (approvalRequests.isNotEmpty()) {
                        p2.startReplaceGroup(53630779)
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_my_phones_section_approvals, p2),
                            null,
                            Expect_jvmKt.rememberComposableLambda(595278197, true, `TeamChatMyPhonesViewKt$$ExternalSyntheticLambda2`(state, 0), p2),
                            p2,
                            3072,
                            5,
                        )
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(53918118)
                        p2.end(false)
                    }
                    val thisPhone = state.thisPhone
                    if (thisPhone == null) {
                        p2.startReplaceGroup(53951039)
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(53951040)
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_my_phones_section_this, p2),
                            null,
                            Expect_jvmKt.rememberComposableLambda(1925383861, true, `LabsViewKt$$ExternalSyntheticLambda1`(22, thisPhone), p2),
                            p2,
                            3072,
                            5,
                        )
                        p2.end(false)
                    }
                    val othersHeader = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_my_phones_section_others, p2)
                    val othersFooter: String?
                    if (otherDevices.isEmpty() && !state.isLoading) {
                        othersFooter = JsonReader.Token.EnumUnboxingLocalUtility.m(p2, 2079963538, R.string.teamchat_my_phones_none_other, p2, false)
                    } else {
                        p2.startReplaceGroup(54418209)
                        p2.end(false)
                        othersFooter = null
                    }
                    TeamChatHeroKt.TeamChatGroupedSection(
                        null,
                        othersHeader,
                        othersFooter,
                        Expect_jvmKt.rememberComposableLambda(-260653008, true, `TeamChatMyPhonesViewKt$$ExternalSyntheticLambda2`(state, 1), p2),
                        p2,
                        3072,
                        1,
                    )
                    // The extra section without header or footer is drawn only when other devices
                    // exist, using the content lambda built with index 2.
                    if (otherDevices.isNotEmpty()) {
                        p2.startReplaceGroup(55621134)
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            null,
                            null,
                            Expect_jvmKt.rememberComposableLambda(-1781490146, true, `TeamChatMyPhonesViewKt$$ExternalSyntheticLambda2`(state, 2), p2),
                            p2,
                            3072,
                            7,
                        )
                        p2.end(false)
                    } else {
                        p2.startReplaceGroup(56043974)
                        p2.end(false)
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }
        }
        // Every branch ends here, skipped ones included, so callers receive Unit.
        return Unit
    }

    /**
     * Draws the admin apps page for branch 18: a skeleton while loading, an empty state when the
     * server is not ready, a retry state when loading failed, and for Loaded a section of apps
     * followed by a column holding a status line and the save button. The status text and tone are
     * gathered into a nullable pair first, so the text is emitted in one place.
     */
    private fun adminAppsContent(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatAdminAppsState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            val content = state.content
            val saveStatus = state.saveStatus
            // Stays null unless the save status or unsaved changes call for a message.
            var status: Pair<String, TeamChatTone>? = null
            if (content == TeamChatAdminAppsContent.Loading) {
                p2.startReplaceGroup(-1779690454)
                TeamChatHeroKt.TeamChatSkeletonSection(null, 4, false, p2, 48)
                p2.end(false)
            } else if (content == TeamChatAdminAppsContent.NotAvailable) {
                p2.startReplaceGroup(664264923)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready_subtitle, p2)
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, p2),
                    null,
                    body,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    p2,
                    0,
                    1012,
                )
                p2.end(false)
            } else if (content == TeamChatAdminAppsContent.Error) {
                // The load error reuses the save-failed string as its title and shows no body,
                // only the retry action.
                p2.startReplaceGroup(-1779677646)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_save_failed, p2)
                val icon = CharsKt.vectorResource(R.drawable.ic_compound_download, 6, p2)
                val actionText = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_retry, p2)
                val changedInstance = p2.changedInstance(state)
                var onRetry = p2.rememberedValue()
                if (changedInstance || onRetry === Composer.Empty) {
                    onRetry = `TeamChatAdminAppsViewKt$$ExternalSyntheticLambda6`(state, 0)
                    p2.updateRememberedValue(onRetry)
                }
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    icon,
                    null,
                    null,
                    null,
                    actionText,
                    null,
                    true,
                    null,
                    onRetry as Function0<*>,
                    p2,
                    12582912,
                    348,
                )
                p2.end(false)
            } else {
                // Any content value other than the four handled ones throws here.
                if (content != TeamChatAdminAppsContent.Loaded) {
                    throw JsonReader.Token.EnumUnboxingLocalUtility.m(-1779689222, p2, false)
                }
                p2.startReplaceGroup(665045689)
                TeamChatHeroKt.TeamChatGroupedSection(
                    null,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_footer, p2),
                    Expect_jvmKt.rememberComposableLambda(-423112717, true, `LabsViewKt$$ExternalSyntheticLambda1`(10, state), p2),
                    p2,
                    3072,
                    3,
                )
                val modifier = OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, Modifier)
                // The column spaces its children 8 apart and aligns them to the start.
                val spacedAlignedColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpacedAligned(8.0f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                    Alignment.Start,
                    p2,
                    0,
                )
                val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                val currentCompositionLocalMap = p2.currentCompositionLocalScope()
                val materializedModifier = ZIndexModifierKt.materializeModifier(p2, modifier)

                if (p2.applier == null) EffectsKt.invalidApplier()
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(LayoutNode.Constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, spacedAlignedColumnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(p2)
                Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                // Status line under the list, chosen by the save status position.
                when (saveStatus.ordinal) {
                    // Ordinal 2 sets the saved message in the Success tone.
                    2 -> {
                        p2.startReplaceGroup(1120574887)
                        val label = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_saved, p2)
                        status = Pair(label, TeamChatTone.Success)
                        p2.end(false)
                    }
                    // Ordinals 3 and 4 share the save-failed message in the Critical tone.
                    3, 4 -> {
                        p2.startReplaceGroup(1120580014)
                        val label = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_save_failed, p2)
                        status = Pair(label, TeamChatTone.Critical)
                        p2.end(false)
                    }
                    // Ordinal 5 shows the invalid message in the Critical tone.
                    5 -> {
                        p2.startReplaceGroup(1120584362)
                        val label = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_invalid, p2)
                        status = Pair(label, TeamChatTone.Critical)
                        p2.end(false)
                    }
                    else -> {
                        // Every other ordinal shows the unsaved message in the Neutral tone only
                        // when the state has changes; with no changes status stays null and no
                        // line is drawn.
                        p2.startReplaceGroup(1120587913)
                        if (state.hasChanges) {
                            p2.startReplaceGroup(1120588585)
                            val label = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_unsaved, p2)
                            status = Pair(label, TeamChatTone.Neutral)
                        } else {
                            p2.startReplaceGroup(378586880)
                        }
                        // The first end closes whichever inner group was opened and the second
                        // closes the outer one.
                        p2.end(false)
                        p2.end(false)
                    }
                }

                // Set and unset status each get their own replace group, so the line appears and
                // disappears as a whole.
                if (status == null) {
                    p2.startReplaceGroup(378645067)
                    p2.end(false)
                } else {
                    p2.startReplaceGroup(378645068)
                    val text = status.first
                    val tone = status.second
                    // The text colour comes from the tone through contentColor, read with the
                    // composer.
                    TextKt.Text_7emL0lc(
                        text,
                        null,
                        tone.contentColor_WaAFU9c(p2),
                        null,
                        null,
                        0,
                        false,
                        0,
                        0,
                        null,
                        ElementTheme.typography.fontBodyMdRegular,
                        p2,
                        0,
                        0,
                        2042,
                    )
                    p2.end(false)
                }

                val saveText = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_save, p2)
                val hasChanges = state.hasChanges
                // Saving is tested by enum value here, while the status line above goes by
                // ordinal, so reordering TeamChatSaveStatus would move the status messages but not
                // this flag.
                val saving = saveStatus == TeamChatSaveStatus.Saving
                val buttonModifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                val changedInstance = p2.changedInstance(state)
                var onSave = p2.rememberedValue()
                if (changedInstance || onSave === Composer.Empty) {
                    onSave = `TeamChatAdminAppsViewKt$$ExternalSyntheticLambda6`(state, 2)
                    p2.updateRememberedValue(onSave)
                }
                // The button receives hasChanges and saving right after its modifier.
                TeamChatHeroKt.TeamChatPrimaryButton(
                    saveText,
                    onSave as Function0<*>,
                    buttonModifier,
                    hasChanges,
                    saving,
                    false,
                    null,
                    p2,
                    384,
                    96,
                )
                // end(true) closes the column node and end(false) the Loaded group.
                p2.end(true)
                p2.end(false)
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws the emergency page for branch 20: a centred spinner while loading, a not-ready or
     * retryable error state, and for Loaded an optional active-status section followed by the
     * warning card, a details section and the start button.
     */
    private fun emergencyContent(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatEmergencyState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            val content = state.content
            if (content == TeamChatEmergencyContent.Loading) {
                p2.startReplaceGroup(-216639595)
                // The spinner sits in a full-width box with 32 of padding on all sides, centred.
                val paddingValue = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier, 1.0f), 32.0f)
                val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                val materializedModifier = ZIndexModifierKt.materializeModifier(p2, paddingValue)

                if (p2.applier == null) EffectsKt.invalidApplier()
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(LayoutNode.Constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(p2)
                Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                IconKt.CircularProgressIndicator_h1eT_Ww(null, 0L, 0L, 0.0f, p2, 0, 15)
                p2.end(true)
                p2.end(false)
            } else if (content == TeamChatEmergencyContent.NotAvailable) {
                p2.startReplaceGroup(1874303162)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready_subtitle, p2)
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, p2),
                    null,
                    body,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    p2,
                    0,
                    1012,
                )
                p2.end(false)
            } else if (content == TeamChatEmergencyContent.Error) {
                p2.startReplaceGroup(1874606776)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.common_error, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_load_error, p2)
                val icon = CharsKt.vectorResource(R.drawable.ic_compound_error, 6, p2)
                val actionText = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_retry, p2)
                val changedInstance = p2.changedInstance(state)
                var onRetry = p2.rememberedValue()
                if (changedInstance || onRetry === Composer.Empty) {
                    // The retry callback is cached against the state instance, like the start
                    // callback below.
                    onRetry = `TeamChatEmergencyViewKt$$ExternalSyntheticLambda2`(state, 3)
                    p2.updateRememberedValue(onRetry)
                }
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    icon,
                    null,
                    body,
                    null,
                    actionText,
                    null,
                    false,
                    null,
                    onRetry as Function0<*>,
                    p2,
                    0,
                    468,
                )
                p2.end(false)
            } else {
                // Any content value other than the four handled ones throws here.
                if (content !is TeamChatEmergencyContent.Loaded) {
                    throw JsonReader.Token.EnumUnboxingLocalUtility.m(-216639147, p2, false)
                }
                p2.startReplaceGroup(1875098064)
                val status = content.status
                // The active section appears above the card only while status.active is true; both
                // outcomes open a replace group that the single end after the if closes.
                if (status.active) {
                    p2.startReplaceGroup(-216608435)
                    zzrd.ActiveSection(status, state, p2, 0)
                } else {
                    p2.startReplaceGroup(1875107705)
                }
                p2.end(false)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_em_title, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_em_info, p2)
                val icon = CharsKt.vectorResource(R.drawable.ic_compound_error_solid, 6, p2)
                // The card shows the emergency info text with the title passed separately, in the
                // Critical tone.
                TeamChatHeroKt.TeamChatInfoCard(
                    body,
                    OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, Modifier),
                    title,
                    icon,
                    TeamChatTone.Critical,
                    null,
                    null,
                    p2,
                    24624,
                    96,
                )
                TeamChatHeroKt.TeamChatGroupedSection(
                    null,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_em_footer, p2),
                    Expect_jvmKt.rememberComposableLambda(2128453118, true, `LabsViewKt$$ExternalSyntheticLambda1`(14, state), p2),
                    p2,
                    3072,
                    3,
                )
                val startText = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_em_start, p2)
                // canStart from the state goes to the start button alongside the cached start
                // callback.
                val canStart = state.canStart
                val modifier = OffsetKt.`padding_VpY3zN4$default`(16.0f, 0.0f, 2, SizeKt.fillMaxWidth(Modifier, 1.0f))
                val changedInstance = p2.changedInstance(state)
                var onStart = p2.rememberedValue()
                if (changedInstance || onStart === Composer.Empty) {
                    onStart = `TeamChatEmergencyViewKt$$ExternalSyntheticLambda2`(state, 4)
                    p2.updateRememberedValue(onStart)
                }
                TeamChatHeroKt.TeamChatPrimaryButton(
                    startText,
                    onStart as Function0<*>,
                    modifier,
                    canStart,
                    false,
                    true,
                    null,
                    p2,
                    196992,
                    80,
                )
                p2.end(false)
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws branch 22 exactly as branch 21 does, but for TeamChatWelcomeState: it forwards the
     * scope bits to TeamChatOrgAdminContentStates together with a cached retry callback and a
     * content lambda that captures the welcome state.
     */
    private fun orgSettings(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatWelcomeState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        var changed = p3 as Int
        if (changed and 6 == 0) {
            changed = changed or (if (p2.changed(p1)) 4 else 2)
        }
        if (p2.shouldExecute(changed and 0x13 != 18, changed and 1)) {
            val content = state.content
            val changedInstance = p2.changedInstance(state)
            var onRetry = p2.rememberedValue()
            if (changedInstance || onRetry === Composer.Empty) {
                onRetry = `TeamChatOrgSettingsViewKt$$ExternalSyntheticLambda6`(state, 0)
                p2.updateRememberedValue(onRetry)
            }
            TeamChatOrgSettingsViewKt.TeamChatOrgAdminContentStates(
                p1,
                content,
                onRetry as Function0<*>,
                Expect_jvmKt.rememberComposableLambda(-2020209995, true, `LocationPuckKt$$ExternalSyntheticLambda4`(12, state), p2),
                p2,
                changed and 0xe or 0xc00,
            )
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws the usage statistics page for branch 23. The captured state itself is the sealed
     * value: Loading and NotAvailable are compared by equality, Error carries its own retry
     * callback, and Loaded supplies the statistics for three charts and a closing section.
     */
    private fun usageStats(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatUsageStatsState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            // Loading draws a spinner in its own box node; end(true) closes the box and end(false)
            // the replace group.
            if (state == TeamChatUsageStatsState.Loading) {
                p2.startReplaceGroup(211536230)
                val paddingValue = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier, 1.0f), 32.0f)
                val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                val materializedModifier = ZIndexModifierKt.materializeModifier(p2, paddingValue)

                if (p2.applier == null) EffectsKt.invalidApplier()
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(LayoutNode.Constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(p2)
                Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                IconKt.CircularProgressIndicator_h1eT_Ww(null, 0L, 0L, 0.0f, p2, 0, 15)
                p2.end(true)
                p2.end(false)
            } else if (state == TeamChatUsageStatsState.NotAvailable) {
                p2.startReplaceGroup(-2032116439)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready_subtitle, p2)
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, p2),
                    null,
                    body,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    p2,
                    0,
                    1012,
                )
                p2.end(false)
            } else if (state is TeamChatUsageStatsState.Error) {
                p2.startReplaceGroup(-2031812019)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.common_error, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_load_error, p2)
                // The retry comes straight from the error state rather than a cached callback, so
                // no remembered slot is used here.
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_error, 6, p2),
                    null,
                    body,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.action_retry, p2),
                    null,
                    false,
                    null,
                    state.retry,
                    p2,
                    0,
                    468,
                )
                p2.end(false)
            } else {
                // Any other state value throws here.
                if (state !is TeamChatUsageStatsState.Loaded) {
                    throw JsonReader.Token.EnumUnboxingLocalUtility.m(211537554, p2, false)
                }
                p2.startReplaceGroup(-2031352010)
                val stats = state.stats
                val days = stats.days
                val weeks = stats.weeks

                val activePeopleTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_st_active_people, p2)
                // Today's figure is the last entry in the day list: for active users 3, 5 and 7
                // the text shows 7, and an empty list shows 0.
                val today = days.lastOrNull()
                val dailyUsers = SequencesKt__SequenceBuilderKt.stringResource(
                    R.string.teamchat_adminhub_st_today,
                    arrayOf<Any?>(today?.activeUsers ?: 0),
                    p2,
                )
                zzrg.ChartSection(activePeopleTitle, dailyUsers, days.map { it.activeUsers }, p2, 0)

                val messagesTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_st_messages, p2)
                // The messages figure is the sum over all days in the list, so messages 10 and 20
                // give 30, and an empty list gives 0.
                val dailyMessages = SequencesKt__SequenceBuilderKt.stringResource(
                    R.string.teamchat_adminhub_st_total_30,
                    arrayOf<Any?>(days.sumOf { it.messages }),
                    p2,
                )
                zzrg.ChartSection(messagesTitle, dailyMessages, days.map { it.messages }, p2, 0)

                val newUsersTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_st_new_people, p2)
                // New people are summed over all weeks the same way, and the chart plots one value
                // per week.
                val weeklyUsers = SequencesKt__SequenceBuilderKt.stringResource(
                    R.string.teamchat_adminhub_st_total_12w,
                    arrayOf<Any?>(weeks.sumOf { it.newUsers }),
                    p2,
                )
                zzrg.ChartSection(newUsersTitle, weeklyUsers, weeks.map { it.newUsers }, p2, 0)

                // The Android context is read from LocalContext and captured together with the
                // stats in the footer section's content lambda.
                val context = p2.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                TeamChatHeroKt.TeamChatGroupedSection(
                    null,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_st_footer, p2),
                    Expect_jvmKt.rememberComposableLambda(2130009317, true, `TeamChatTorNode$$ExternalSyntheticLambda0`(6, stats, context), p2),
                    p2,
                    3072,
                    3,
                )
                p2.end(false)
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws the header of the security checkup for branch 24: a centred column with children
     * spaced 12 apart, holding a shield or score ring, a summary heading and a subtitle.
     */
    private fun securityCheckup(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as SecurityCheckupState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier, 1.0f), 24.0f, 8.0f)
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.SpacedAligned(12.0f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                Alignment.CenterHorizontally,
                p2,
                54,
            )
            val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
            val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
            val materializedModifier = ZIndexModifierKt.materializeModifier(p2, modifier)

            if (p2.applier == null) EffectsKt.invalidApplier()
            p2.startReusableNode()
            if (p2.inserting) {
                p2.createNode(LayoutNode.Constructor)
            } else {
                p2.useNode()
            }
            Updater.set_impl(p2, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(p2)
            Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

            // A perfect score shows the success shield; any other score shows the score ring.
            val score = state.score
            // A null score fails this check and goes to the score ring, which receives the null
            // score as is.
            if (score != null && score == 100) {
                p2.startReplaceGroup(-951199912)
                // The summary text is computed here for the shield and again below for the
                // heading.
                TeamChatHeroKt.TeamChatShieldSuccess_LyZNIlQ(null, 96.0f, false, 0L, zzrl.summaryText(state, p2), p2, 48, 13)
                p2.end(false)
            } else {
                p2.startReplaceGroup(-950996583)
                // The ring's tone comes from the overall result rather than from the number, and
                // it is passed 96.0f and 8.0f.
                TeamChatHeroKt.TeamChatScoreRing_nSlTg7c(state.score, zzrl.tone(state.overall), null, 96.0f, 8.0f, p2, 27648)
                p2.end(false)
            }

            val summary = zzrl.summaryText(state, p2)
            TextKt.Text_7emL0lc(
                summary,
                null,
                ElementTheme.getColors(p2).textPrimary,
                null,
                null,
                0,
                false,
                0,
                0,
                null,
                ElementTheme.typography.fontHeadingSmMedium,
                p2,
                0,
                0,
                2042,
            )

            val subtitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_checkup_subtitle, p2)
            // The subtitle is centred and uses the secondary text colour, unlike the heading.
            TextKt.Text_7emL0lc(
                subtitle,
                null,
                ElementTheme.getColors(p2).textSecondary,
                null,
                TextAlign.Center,
                0,
                false,
                0,
                0,
                null,
                ElementTheme.typography.fontBodyMdRegular,
                p2,
                0,
                0,
                2010,
            )

            // Closes the column node opened above.
            p2.end(true)
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws the admin invites page for branch 26: loading spinner, not-ready and error states, and
     * for Loaded one section per inviter that has codes, or an empty state when none have any.
     */
    private fun adminInvites(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatAdminInvitesState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            // Loading draws a spinner in its own box node, closed by end(true) before the replace
            // group ends.
            if (state == TeamChatAdminInvitesState.Loading) {
                p2.startReplaceGroup(1863179167)
                val paddingValue = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier, 1.0f), 32.0f)
                val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val compositeKeyHash = p2.compositeKeyHashCode.hashCode()
                val persistentCompositionLocalMap = p2.currentCompositionLocalScope()
                val materializedModifier = ZIndexModifierKt.materializeModifier(p2, paddingValue)

                if (p2.applier == null) EffectsKt.invalidApplier()
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(LayoutNode.Constructor)
                } else {
                    p2.useNode()
                }
                Updater.set_impl(p2, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(p2, persistentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.set_impl(p2, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(p2)
                Updater.set_impl(p2, materializedModifier, ComposeUiNode.SetModifier)

                IconKt.CircularProgressIndicator_h1eT_Ww(null, 0L, 0L, 0.0f, p2, 0, 15)
                p2.end(true)
                p2.end(false)
            } else if (state == TeamChatAdminInvitesState.NotAvailable) {
                p2.startReplaceGroup(1924176336)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_server_not_ready_subtitle, p2)
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_admin, 6, p2),
                    null,
                    body,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    p2,
                    0,
                    1012,
                )
                p2.end(false)
            } else if (state is TeamChatAdminInvitesState.Error) {
                p2.startReplaceGroup(1924482740)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.common_error, p2)
                val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_load_error, p2)
                TeamChatEmptyStateKt.TeamChatEmptyState(
                    title,
                    CharsKt.vectorResource(R.drawable.ic_compound_error, 6, p2),
                    null,
                    body,
                    null,
                    SequencesKt__SequenceBuilderKt.stringResource(R.string.action_retry, p2),
                    null,
                    false,
                    null,
                    state.retry,
                    p2,
                    0,
                    468,
                )
                p2.end(false)
            } else {
                if (state !is TeamChatAdminInvitesState.Loaded) {
                    throw JsonReader.Token.EnumUnboxingLocalUtility.m(1863178749, p2, false)
                }
                p2.startReplaceGroup(1863208623)
                val inviters = state.inviters
                // Inviters with no codes are left out; if every inviter has an empty code list, or
                // there are no inviters, the empty state is shown instead.
                if (inviters.any { it.codes.isNotEmpty() }) {
                    p2.startReplaceGroup(1925236505)
                    // The loop emits one section per kept inviter, in list order.
                    for (inviterCodes in inviters.filter { it.codes.isNotEmpty() }) {
                        // Show the inviter without the server part of the ID.
                        var header = inviterCodes.inviter?.removeSuffix(":homeserver.example")
                        // "@admin:homeserver.example" becomes "@admin"; an ID on any other server
                        // keeps its suffix, and a null inviter falls back to the server label
                        // string.
                        if (header == null) {
                            header = JsonReader.Token.EnumUnboxingLocalUtility.m(
                                p2,
                                725078496,
                                R.string.teamchat_adminhub_invites_server,
                                p2,
                                false,
                            )
                        } else {
                            p2.startReplaceGroup(725077411)
                            p2.end(false)
                        }
                        // Each section's lambda captures that inviter's codes and the state.
                        TeamChatHeroKt.TeamChatGroupedSection(
                            null,
                            header,
                            null,
                            Expect_jvmKt.rememberComposableLambda(
                                29915131,
                                true,
                                `TeamChatTorNode$$ExternalSyntheticLambda0`(13, inviterCodes, state),
                                p2,
                            ),
                            p2,
                            3072,
                            5,
                        )
                    }
                    p2.end(false)
                } else {
                    p2.startReplaceGroup(1924940734)
                    val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_invites_empty, p2)
                    val body = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_adminhub_invites_empty_subtitle, p2)
                    TeamChatEmptyStateKt.TeamChatEmptyState(
                        title,
                        CharsKt.vectorResource(R.drawable.ic_compound_user_add, 6, p2),
                        null,
                        body,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        p2,
                        0,
                        1012,
                    )
                    p2.end(false)
                }
                // Closes the Loaded group, whichever of the two outcomes was drawn.
                p2.end(false)
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws one filter chip per TeamChatInviteLanguage entry in a flow row for branch 27, with the
     * chip matching state.shareLanguage marked selected.
     */
    private fun invitesList(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatInvitesState
        p1 as FlowRowScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            for (language in TeamChatInviteLanguage.entries) {
                val nativeName = language.nativeName
                val selected = state.shareLanguage == language
                // Each chip's callback is keyed on the state instance and the language ordinal;
                // the loop runs over the same entries in the same order each time, so every
                // iteration reads back its own remembered slot.
                val changed = p2.changedInstance(state) or p2.changed(language.ordinal)
                var onClick = p2.rememberedValue()
                if (changed || onClick === Composer.Empty) {
                    // The callback captures both the state and the language it belongs to.
                    onClick = `ReportRoomViewKt$$ExternalSyntheticLambda11`(18, state, language)
                    p2.updateRememberedValue(onClick)
                }
                TeamChatHeroKt.TeamChatFilterChip(0, p2, null, nativeName, onClick as Function0<*>, selected)
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

    /**
     * Draws branch 28 as one grouped section with the language footer, its rows coming from a
     * content lambda that captures the language state.
     */
    private fun languageSettings(p1: Any?, p2: Any?, p3: Any?) {
        val state = capture as TeamChatLanguageState
        p1 as ColumnScopeInstance
        p2 as GapComposer
        p3 as Int
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            TeamChatHeroKt.TeamChatGroupedSection(
                null,
                null,
                SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_language_footer, p2),
                Expect_jvmKt.rememberComposableLambda(1861896036, true, `LabsViewKt$$ExternalSyntheticLambda1`(21, state), p2),
                p2,
                3072,
                3,
            )
        } else {
            p2.skipToGroupEnd()
        }
    }
}
