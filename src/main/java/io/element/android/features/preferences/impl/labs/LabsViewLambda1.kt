/*
 * Renders one of many small pieces of UI, or reacts to one event, from a single two-argument
 * function object: classId picks the branch and captured holds the value that branch reads. Most
 * branches treat p1 as the GapComposer and p2 as the changed bit set. They then either check
 * shouldExecute and call skipToGroupEnd, or call a composable directly with flags from
 * EffectsKt.updateChangedFlags. Branches that build a Row or Column emit the layout node by hand:
 * start a reusable node, set its measure policy, locals, key hash and modifier, emit children,
 * then end it. Callbacks handed to child rows are stored in the composer's remembered slots and
 * rebuilt only when their keys change. Branch 9 is reused from inside branch 10 for each app's
 * leading icon.
 */
package io.element.android.features.preferences.impl.labs

import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleKt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.teamchat.android.R
import coil3.decode.`DecodeUtils$$ExternalSyntheticBUOutline0`
import com.google.android.gms.internal.mlkit_translate.zzrl
import com.google.android.gms.internal.mlkit_translate.zzrq
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmc
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzru
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.login.impl.LoginFlowNodeLambda3
import io.element.android.features.logout.impl.LogoutViewLambda2
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersState
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersViewKt
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersViewLambda
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPageKt
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.notifications.edit.EditNotificationSettingRoomInfo
import io.element.android.features.preferences.impl.root.PreferencesRootState
import io.element.android.features.preferences.impl.root.PreferencesRootViewKt
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsState
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsViewLambda6
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastJob
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorState
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedState
import io.element.android.features.preferences.impl.teamchat.admin.compromised.TeamChatCompromisedViewLambda8
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyState
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyViewLambda10
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsViewLambda14
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeSentRow
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeState
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupEvent
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupState
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseSettingsKt
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseState
import io.element.android.features.preferences.impl.teamchat.language.TeamChatAppLanguageOption
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageState
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhoneItem
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesViewKt
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelViewKt
import io.element.android.features.preferences.impl.teamchat.services.TeamChatOrderConfirmation
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorViewKt
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeState
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeViewKt
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsViewKt
import io.element.android.features.reportroom.impl.ReportRoomViewLambda11
import io.element.android.features.rolesandpermissions.impl.RolesAndPermissionsFlowNode
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsState
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsViewLambda0
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesNode
import io.element.android.features.space.impl.SpaceFlowNodeResolve1
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.teamchat.TeamChatTextFieldKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.ColorAliasesKt
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.teamchat.TeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import kotlinx.coroutines.AwaitKt
import okhttp3.internal.http2.`Http2Connection$$ExternalSyntheticLambda6`
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Shared lambda body for several composables; [classId] selects which body runs on [captured].
 */
class LabsViewLambda1(val classId: Int, val captured: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * Discards its first Int and delegates to the primary constructor, so LabsViewLambda1(x, 5, s)
     * behaves exactly like LabsViewLambda1(5, s) for any x; only classId and captured are kept.
     */
    constructor(ignoredId: Int, classId: Int, captured: Any?) : this(classId, captured)

    /**
     * Each branch starts by casting captured, p1 and p2 to the types it expects, so a wrong
     * combination fails with ClassCastException before any UI is emitted. Branch 17 reads p1 and
     * p2 as lifecycle owner and event, and branch 28 as registry and ChangeRolesNode; all the
     * others read a GapComposer and an Int. Every branch that returns normally returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // These companion setters and the LayoutNode constructor are read on every call but are
        // used only by the branches that emit a Row or Column node by hand (7, 11, 13, 14 and 15).
        val updateNodeModifier = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        val constructor = LayoutNode.Constructor
        val modifierCompanion = Modifier
        // Composer.Empty is the value a remembered slot holds before anything has been stored in
        // it. Comparing with === against it lets each remember block below tell a first
        // composition from a slot that already holds a stored callback.
        val emptyValue = Composer.Empty
        // classId is fixed when the object is built and never changes. Any value outside 0 to 28
        // reaches the else branch, which expects captured to be a ChangeRoomPermissionsState.
        when (classId) {
            0 -> {
                val state = captured as LabsState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The first argument is true unless the low two bits of changed equal 2, and the
                // second is the lowest bit. For example, changed = 2 gives (false, 0), while
                // changed = 1 gives (true, 1). When shouldExecute answers false, the else arm
                // calls skipToGroupEnd, so what was composed last time is kept instead of rebuilt.
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // The list fills the full width. PaddingValuesImpl takes start, top, end,
                        // bottom, so the items get 10 on each side and 20 above and below.
                        val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                        val contentPadding = PaddingValuesImpl(10.0f, 20.0f, 10.0f, 20.0f)
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        // The item-building lambda is rebuilt only when state is a different
                        // instance or the slot has never been written. Otherwise the stored
                        // instance is reused, so LazyColumn sees the same content object on each
                        // recomposition while state is unchanged.
                        val content = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = LabsViewLambda3(0, state)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        }
                        // Only the remembered content lambda carries state into the list; the list
                        // items themselves come from LabsViewLambda3 with id 0.
                        LazyDslKt.LazyColumn(
                            modifier,
                            null,
                            contentPadding,
                            false,
                            null,
                            null,
                            null,
                            false,
                            null,
                            content as Function1<Any?, Unit>,
                            composer,
                            390,
                            506
                        )
                    }

                    else -> {
                        // Reached when shouldExecute decided nothing needs recomposing; the
                        // previous list stays in place.
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            1 -> {
                val state = captured as BlockedUsersState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // One BlockedUserItem is emitted per entry in state.blockedUsers. If the
                        // list is empty, this emits nothing and adds no remembered slots.
                        for (user in state.blockedUsers) {
                            val changedInstance = composer.changedInstance(state)
                            val rememberedValue = composer.rememberedValue()
                            // Remembered slots are positional, so each loop pass reads its own
                            // slot pair. The click callback captures only state, not user, which
                            // means every row holds an equal callback and the row itself receives
                            // user as a separate argument.
                            val onClick = when (changedInstance || rememberedValue === emptyValue) {
                                true -> {
                                    val lambda = BlockedUsersViewLambda(state, 0)
                                    composer.updateRememberedValue(lambda)
                                    lambda
                                }

                                else -> rememberedValue
                            } as Function1<Any?, Unit>
                            // changedInstance is asked a second time because each changedInstance
                            // call uses a slot of its own; skipping it would shift the slots read
                            // by the next row.
                            val changedInstance1 = composer.changedInstance(state)
                            val rememberedValue1 = composer.rememberedValue()
                            // Built from the same state as onClick but with the second constructor
                            // argument 1, so the two callbacks differ only in that selector.
                            val onUnblockUserClick = when (changedInstance1 || rememberedValue1 === emptyValue) {
                                true -> {
                                    val lambda = BlockedUsersViewLambda(state, 1)
                                    composer.updateRememberedValue(lambda)
                                    lambda
                                }

                                else -> rememberedValue1
                            }
                            // The changed flags are 0, so BlockedUserItem works out for itself
                            // whether user and the two callbacks differ from last time.
                            BlockedUsersViewKt.BlockedUserItem(
                                user,
                                onClick,
                                onUnblockUserClick as Function1<Any?, Unit>,
                                composer,
                                0
                            )
                        }
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            2 -> {
                val node = captured as DeveloperSettingsNode
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // Hands composition to whatever extraDeveloperOptionsRenderer the
                        // DeveloperSettingsNode holds. Nothing is drawn here apart from that
                        // renderer's output.
                        node.extraDeveloperOptionsRenderer.Render(6, composer)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            3 -> {
                val renderer = captured as NoopExtraDeveloperOptionsRenderer
                val composer = p1 as GapComposer
                p2 as Int
                // No shouldExecute check is made and p2 is only type-checked. Render is called on
                // every invocation, with flags from updateChangedFlags(7) instead of the incoming
                // value.
                renderer.Render(EffectsKt.updateChangedFlags(7), composer)
                return Unit
            }

            4 -> {
                val node = captured as AppDeveloperSettingsNode
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // Does the same as branch 2, but reads the renderer from an
                        // AppDeveloperSettingsNode.
                        node.extraDeveloperOptionsRenderer.Render(6, composer)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            5 -> {
                val state = captured as AppDeveloperSettingsState
                val composer = p1 as GapComposer
                p2 as Int
                // Calls FeatureListContent unconditionally. The incoming changed value is replaced
                // by updateChangedFlags(1), and the same is done in branches 12, 19, 23, 25, 26
                // and 27.
                AppDeveloperSettingsPageKt.FeatureListContent(state, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            6 -> {
                val info = captured as EditNotificationSettingRoomInfo
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // Passes the room's avatarData together with an AvatarType.Room built from
                        // the constant 1 and info.heroesAvatar.
                        zzmc.Avatar_zX9VqPk(
                            info.avatarData,
                            AvatarType.Room(1, info.heroesAvatar),
                            null,
                            null,
                            null,
                            false,
                            composer,
                            0,
                            60
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            7 -> {
                val state = captured as PreferencesRootState
                // Read once, before the skip check, so the visibility flag and the chevron's
                // target angle below both come from the same value.
                val isOtherAccountsSectionExpanded = state.isOtherAccountsSectionExpanded
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        val verticalAlignment = Alignment.CenterVertically
                        // The Row spaces its children 8 apart and centres them vertically; this
                        // measure policy is what the hand-built node below receives.
                        val measurePolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(8.0f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                            verticalAlignment,
                            composer,
                            54
                        )
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifierCompanion)
                        // No node can be emitted without an applier, so a missing applier is
                        // reported through invalidApplier before startReusableNode runs.
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                        }
                        // On a first composition (inserting) a fresh LayoutNode is created; on
                        // later passes the existing node is reused. Either way the setters below
                        // then apply to that node.
                        composer.startReusableNode()
                        when (composer.inserting) {
                            true -> composer.createNode(constructor)
                            else -> composer.useNode()
                        }
                        // The measure policy, composition locals and key hash are written before
                        // reconcile_impl, and the modifier after it. Children emitted between here
                        // and composer.end(true) become children of this node.
                        Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materializedModifier, updateNodeModifier)
                        // The hidden content fades in and out rather than sliding.
                        val enterTransition = EnterExitTransitionKt.`fadeIn$default`(null, 3)
                        val exitTransition = EnterExitTransitionKt.`fadeOut$default`(null, 3)
                        val content = Expect_jvmKt.rememberComposableLambda(
                            -1642227107,
                            true,
                            LogoutViewLambda2(16, state),
                            composer
                        )
                        // The content is shown only while the other-accounts section is collapsed.
                        // Its body comes from LogoutViewLambda2 with id 16, holding state, and is
                        // wrapped by rememberComposableLambda so the same lambda survives
                        // recomposition.
                        CrossfadeKt.AnimatedVisibility(
                            RowScopeInstance,
                            !isOtherAccountsSectionExpanded,
                            null,
                            enterTransition,
                            exitTransition,
                            null,
                            content,
                            composer,
                            1600518,
                            18
                        )
                        // The chevron animates towards -180 degrees when the section is expanded
                        // and back to 0 when collapsed. For example, expanding moves the target
                        // from 0 to -180, and TeamChatMotion.standard() drives the tween; the
                        // label "chevron" only names the animation.
                        val targetRotation = if (isOtherAccountsSectionExpanded) -180.0f else 0.0f
                        val rotation = AnimateAsStateKt.animateFloatAsState(
                            targetRotation,
                            TeamChatMotion.standard(),
                            "chevron",
                            composer,
                            3072,
                            20
                        )
                        // The size is applied first, then rotation.value, so the 20-unit icon
                        // turns around its own centre each frame as the animated value changes.
                        val iconModifier = ClipKt.rotate(
                            SizeKt.size_3ABfNKs(modifierCompanion, 20.0f),
                            rotation.value
                        )
                        val vector = CharsKt.vectorResource(R.drawable.ic_compound_chevron_down, 6, composer)
                        IconKt.Icon_ww6aTOc_2(
                            vector, null, iconModifier, ElementTheme.getColors(composer).iconTertiary, composer, 48, 0
                        )
                        // Closes the Row node opened by startReusableNode; the AnimatedVisibility
                        // and the icon are its only two children.
                        composer.end(true)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            8 -> {
                val action = captured as AsyncAction
                val composer = p1 as GapComposer
                p2 as Int
                // Shows the indicator for the captured AsyncAction without a skip check, using
                // flags from updateChangedFlags(7).
                PreferencesRootViewKt.UserStatusUpdateIndicator(action, composer, EffectsKt.updateChangedFlags(7))
                return Unit
            }

            9 -> {
                val app = captured as TeamChatWorkApp
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // This branch is the leading slot of each app row built in branch 10, which
                    // creates LabsViewLambda1(9, app).
                    true -> TeamChatInstallAppsViewKt.TeamChatWorkAppIcon(app, null, composer, 0)
                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            10 -> {
                val state = captured as TeamChatAdminAppsState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // The loop sits in its own replace group so that rows added or removed
                        // between compositions stay inside that group and do not shift the slots
                        // of the "add" row after it.
                        composer.startReplaceGroup(1410573882)
                        state.apps.forEachIndexed { index, app ->
                            val name = app.name
                            val packageName = app.packageName
                            val source = app.source
                            // Play, Server and Web sources each map to their own label string. Any
                            // other Source value takes the else arm, which leaves invoke early
                            // with null instead of Unit.
                            val sourceRes: Int = when (source) {
                                is TeamChatWorkApp.Source.Play -> R.string.teamchat_admin_apps_source_play
                                is TeamChatWorkApp.Source.Server -> R.string.teamchat_admin_apps_source_server
                                is TeamChatWorkApp.Source.Web -> R.string.teamchat_admin_apps_source_web
                                else -> {
                                    `DecodeUtils$$ExternalSyntheticBUOutline0`.`m$1`()
                                    return null
                                }
                            }
                            val sourceLabel = SequencesKt__SequenceBuilderKt.stringResource(sourceRes, composer)
                            val requiredLabel = SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_apps_required,
                                composer
                            )
                            // Null parts are dropped before joining, so the required label shows
                            // up only for required apps. For example, package "a.b", source label
                            // "Play" and required = true give "a.b · Play · <required label>";
                            // with required = false the result is "a.b · Play".
                            val subtitle = arrayOf(
                                packageName,
                                sourceLabel,
                                if (app.required) requiredLabel else null
                            ).filterNotNull()
                                .joinToString(" · ")
                            // Each row's leading icon is this same class with classId 9 holding
                            // the current app, wrapped by rememberComposableLambda so it is reused
                            // across recompositions.
                            val leadingContent = Expect_jvmKt.rememberComposableLambda(
                                -45367268,
                                true,
                                LabsViewLambda1(9, app),
                                composer
                            )
                            // The index is part of the key because the callback captures it. If
                            // the list order changes, a row at the same position gets a new
                            // callback instead of the one for the app that was there before.
                            val changedState = composer.changedInstance(state) or composer.changed(index)
                            val rememberedValue = composer.rememberedValue()
                            val onClick = when (changedState || rememberedValue === emptyValue) {
                                true -> {
                                    val lambda = `Http2Connection$$ExternalSyntheticLambda6`(index, 2, state)
                                    composer.updateRememberedValue(lambda)
                                    lambda
                                }

                                else -> rememberedValue
                            } as Function0<Unit>
                            // Each app becomes one grouped row: the app name as title, the joined
                            // subtitle, the leading icon and a chevron at the trailing end.
                            // Tapping the row calls the remembered onClick.
                            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                                name,
                                null,
                                subtitle,
                                null,
                                null,
                                leadingContent,
                                TeamChatRowTrailing.Chevron,
                                false,
                                false,
                                null,
                                onClick,
                                composer,
                                1769472,
                                0,
                                922
                            )
                        }
                        // Ends the replace group opened before the loop; the add row below is
                        // outside it.
                        composer.end(false)
                        val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_admin_apps_add, composer)
                        val icon = CharsKt.vectorResource(R.drawable.ic_compound_plus, 6, composer)
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        // The callback that adds an app is keyed only on the state instance, so it
                        // stays the same whatever the number of apps.
                        val onAddClick = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = TeamChatAdminAppsViewLambda6(state, 1)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        }
                        // The add row has a title and plus icon but no subtitle or trailing
                        // content, and sits after every app row.
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            title,
                            null,
                            null,
                            icon,
                            null,
                            null,
                            null,
                            false,
                            false,
                            null,
                            onAddClick as Function0<Unit>,
                            composer,
                            0,
                            0,
                            1014
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            11 -> {
                val job = captured as TeamChatBroadcastJob
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // All of the job's content is placed in one Column with 16 padding on
                        // every side; the node is closed by composer.end(true) after the message
                        // text.
                        val modifier = OffsetKt.padding_3ABfNKs(modifierCompanion, 16.0f)
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            OffsetKt.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        when (composer.inserting) {
                            true -> composer.createNode(constructor)
                            else -> composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materializedModifier, updateNodeModifier)
                        // The progress line is formatted with two arguments, sentCount first and
                        // the number of recipients second. For example, a job that has sent 3 of
                        // 10 recipients passes 3 and 10.
                        val progressText = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_adminhub_bc_progress,
                            arrayOf(job.sentCount, job.recipients.size),
                            composer
                        )
                        val headingSmMedium = TypographyTokens.fontHeadingSmMedium
                        TextKt.Text_7emL0lc(
                            progressText, null, ElementTheme.getColors(composer).textPrimary, null, null,
                            0, false, 0, 0, null, headingSmMedium, composer, 0, 0, 2042
                        )
                        val changedInstance = composer.changedInstance(job)
                        val rememberedValue = composer.rememberedValue()
                        // The progress supplier for the bar is keyed on the job instance. A new
                        // job object gets a new supplier, while the same job keeps the stored one.
                        val progress = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = LoginFlowNodeLambda3(29, job)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        }
                        // The bar spans the full width with 12 vertical padding, and its value
                        // comes from the remembered supplier rather than from a fixed number.
                        IconKt.LinearProgressIndicator_lZ9N0xM(
                            progress as Function0<Float>,
                            OffsetKt.`padding_VpY3zN4$default`(
                                0.0f, 12.0f, 1, SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                            ),
                            0L,
                            0L,
                            0,
                            composer,
                            48,
                            60
                        )
                        // A failure line is shown only when failedCount is positive. The same
                        // count picks the plural form and fills the format argument, so
                        // failedCount = 2 selects the plural form for 2 with argument 2.
                        when (job.failedCount > 0) {
                            true -> {
                                composer.startReplaceGroup(2146976702)
                                val failedText = SequencesKt__SequenceBuilderKt.pluralStringResource(
                                    R.plurals.teamchat_adminhub_bc_failed,
                                    job.failedCount,
                                    arrayOf(job.failedCount),
                                    composer
                                )
                                val bodySmRegular = TypographyTokens.fontBodySmRegular
                                TextKt.Text_7emL0lc(
                                    failedText, null, ElementTheme.getColors(composer).textCriticalPrimary, null,
                                    null, 0, false, 0, 0, null, bodySmRegular, composer, 0, 0, 2042
                                )
                                composer.end(false)
                            }

                            else -> {
                                // An empty replace group is still opened and closed when nothing
                                // failed, so the group that follows sits at a stable position
                                // whichever branch ran last time.
                                composer.startReplaceGroup(2147264475)
                                composer.end(false)
                            }
                        }
                        // The broadcast's own text follows as a secondary-colour body paragraph
                        // under the progress and failure lines.
                        val text = job.text
                        val textModifier = OffsetKt.`padding_qDBjuR0$default`(
                            modifierCompanion, 0.0f, 8.0f, 0.0f, 0.0f, 13
                        )
                        val bodyMdRegular = TypographyTokens.fontBodyMdRegular
                        TextKt.Text_7emL0lc(
                            text, textModifier, ElementTheme.getColors(composer).textSecondary, null, null,
                            0, false, 0, 3, null, bodyMdRegular, composer, 805306416, 0, 1528
                        )
                        composer.end(true)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            12 -> {
                val state = captured as TeamChatCatalogEditorState
                val composer = p1 as GapComposer
                p2 as Int
                // Shows the catalog editor's save bar for the captured state without a skip check.
                TeamChatCatalogEditorViewKt.SaveBar(state, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            13 -> {
                val state = captured as TeamChatCompromisedState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // The text field sits alone in a padded Column. The Column is closed
                        // before the include-groups row, so that row is not inside the padding.
                        val modifier = OffsetKt.padding_3ABfNKs(modifierCompanion, 16.0f)
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            OffsetKt.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        when (composer.inserting) {
                            true -> composer.createNode(constructor)
                            else -> composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materializedModifier, updateNodeModifier)
                        val notice = state.notice
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        // The notice callback is remembered per state instance.
                        // TeamChatCompromisedViewLambda8 is built with selector 0 here and with
                        // selector 1 for the switch below.
                        val onNoticeChange = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = TeamChatCompromisedViewLambda8(state, 0)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        } as Function1<Any?, Unit>
                        TeamChatTextFieldKt.TeamChatTextField(
                            notice, onNoticeChange, SizeKt.fillMaxWidth(modifierCompanion, 1.0f), null,
                            null, null, null, null, null, false,
                            false, 3, null, null, null, null, false,
                            0, composer, 384, 48, 260088
                        )
                        // This end(true) closes the Column that holds only the text field; the
                        // switch row after it is a sibling of that Column.
                        composer.end(true)
                        val title = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_adminhub_cp_include_groups,
                            composer
                        )
                        val includeGroups = state.includeGroups
                        val changedInstance1 = composer.changedInstance(state)
                        val rememberedValue1 = composer.rememberedValue()
                        val onIncludeGroupsChange = when (changedInstance1 || rememberedValue1 === emptyValue) {
                            true -> {
                                val lambda = TeamChatCompromisedViewLambda8(state, 1)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue1
                        } as Function1<Any?, Unit>
                        // The include-groups row has a switch that shows state.includeGroups and
                        // reports toggles through the remembered callback; no click handler is set
                        // on the row itself.
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            title,
                            null,
                            null,
                            null,
                            null,
                            null,
                            TeamChatRowTrailing.Switch(onIncludeGroupsChange, includeGroups),
                            false,
                            false,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            1982
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            14 -> {
                val state = captured as TeamChatEmergencyState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // The lock-accounts switch row comes first, with a red tile and a
                        // subtitle, and is followed by the confirmation text field.
                        val title = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_adminhub_em_lock,
                            composer
                        )
                        val subtitle = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_adminhub_em_lock_subtitle,
                            composer
                        )
                        val icon = CharsKt.vectorResource(R.drawable.ic_compound_lock_solid, 6, composer)
                        val lockAccounts = state.lockAccounts
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        val onLockAccountsChange = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = TeamChatEmergencyViewLambda10(state, 0)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        } as Function1<Any?, Unit>
                        // The switch shows state.lockAccounts and reports changes through the
                        // callback built from TeamChatEmergencyViewLambda10 with selector 0.
                        val trailing = TeamChatRowTrailing.Switch(onLockAccountsChange, lockAccounts)
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            title, null, subtitle,
                            icon, TeamChatTileColor.Red, null, trailing, false,
                            false, null, null,
                            composer, 24576, 0, 1954
                        )
                        // The padded Column holding the phrase field opens only after the switch
                        // row has been emitted, so the row stays outside the padding.
                        val modifier = OffsetKt.padding_3ABfNKs(modifierCompanion, 16.0f)
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            OffsetKt.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        when (composer.inserting) {
                            true -> composer.createNode(constructor)
                            else -> composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materializedModifier, updateNodeModifier)
                        val typedPhrase = state.typedPhrase
                        val changedInstance1 = composer.changedInstance(state)
                        val rememberedValue1 = composer.rememberedValue()
                        // The phrase callback is keyed on the state instance only; typing changes
                        // typedPhrase but keeps the same callback as long as state is the same
                        // object.
                        val onTypedPhraseChange = when (changedInstance1 || rememberedValue1 === emptyValue) {
                            true -> {
                                val lambda = TeamChatEmergencyViewLambda10(state, 1)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue1
                        } as Function1<Any?, Unit>
                        // The label is formatted with state.phrase, and state.phrase is also
                        // passed as a separate argument to the field, so both show the phrase that
                        // typedPhrase is edited against.
                        TeamChatTextFieldKt.TeamChatTextField(
                            typedPhrase,
                            onTypedPhraseChange,
                            SizeKt.fillMaxWidth(modifierCompanion, 1.0f),
                            SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_adminhub_em_type,
                                arrayOf(state.phrase),
                                composer
                            ),
                            null, state.phrase, null, null, null, false,
                            true, 0, KeyboardOptions(1, 0, 7, 116), null, null, null, false,
                            0, composer, 384, 6, 256976
                        )
                        // Closes the Column that holds the phrase field.
                        composer.end(true)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            15 -> {
                val state = captured as TeamChatWelcomeState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        val title = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_adminhub_wl_switch,
                            composer
                        )
                        // The welcome-message switch gets a green tile and shows state.enabled.
                        val icon = CharsKt.vectorResource(R.drawable.ic_compound_chat_solid, 6, composer)
                        val enabled = state.enabled
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        val onEnabledChange = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = TeamChatOrgSettingsViewLambda14(state, 0)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        } as Function1<Any?, Unit>
                        val trailing = TeamChatRowTrailing.Switch(onEnabledChange, enabled)
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            title, null,
                            null, icon, TeamChatTileColor.Green, null, trailing, false, false, null, null, composer, 24576,
                            0, 1958
                        )
                        // The message field gets its own padded Column after the switch row, the
                        // same layout order as branch 14.
                        val modifier = OffsetKt.padding_3ABfNKs(modifierCompanion, 16.0f)
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            OffsetKt.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        if (composer.applier == null) {
                            EffectsKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        when (composer.inserting) {
                            true -> composer.createNode(constructor)
                            else -> composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
                        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                        Updater.set_impl(composer, compositeKeyHash, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materializedModifier, updateNodeModifier)
                        val text = state.text
                        val changedInstance1 = composer.changedInstance(state)
                        val rememberedValue1 = composer.rememberedValue()
                        // The text callback comes from TeamChatOrgSettingsViewLambda14 with
                        // selector 1; the switch above uses selector 0 with the same state.
                        val onTextChange = when (changedInstance1 || rememberedValue1 === emptyValue) {
                            true -> {
                                val lambda = TeamChatOrgSettingsViewLambda14(state, 1)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue1
                        } as Function1<Any?, Unit>
                        // The field takes its label and hint from two string resources and shows
                        // state.text.
                        TeamChatTextFieldKt.TeamChatTextField(
                            text,
                            onTextChange,
                            SizeKt.fillMaxWidth(modifierCompanion, 1.0f),
                            SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_adminhub_wl_text_label,
                                composer
                            ),
                            SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_adminhub_wl_text_hint,
                                composer
                            ),
                            null, null, null, null, false,
                            false, 4, null, null, null, null, false,
                            0, composer, 384, 48, 260064
                        )
                        // Closes the Column around the welcome text field.
                        composer.end(true)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            16 -> {
                val row = captured as TeamChatWelcomeSentRow
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // The avatar data is built by zzru.getAvatarData from row.user at
                        // AvatarSize.UserListItem and drawn as a user avatar.
                        zzmc.Avatar_zX9VqPk(
                            zzru.getAvatarData(row.user, AvatarSize.UserListItem),
                            AvatarType.User,
                            null,
                            null,
                            null,
                            false,
                            composer,
                            48,
                            60
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            17 -> {
                val state = captured as SecurityCheckupState
                p1 as LifecycleOwner
                val event = p2 as Lifecycle.Event
                // Of all lifecycle events, only ON_RESUME is acted on: it sends
                // RefreshDeviceChecks to the state's event sink, so device checks are refreshed
                // each time the owner resumes. Every other event is ignored.
                if (event == Lifecycle.Event.ON_RESUME) {
                    state.eventSink.invoke(SecurityCheckupEvent.RefreshDeviceChecks)
                }
                return Unit
            }

            18 -> {
                val item = captured as SecurityCheckup.Item
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // Draws the icon for the checkup item's status.
                        zzrl.StatusIcon(item.status, composer, 0)
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            19 -> {
                val status = captured as SecurityCheckup.Status
                val composer = p1 as GapComposer
                p2 as Int
                // Draws the icon for a bare status value without a skip check, unlike branch 18,
                // which wraps an item.
                zzrl.StatusIcon(status, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            20 -> {
                val state = captured as TeamChatDisguiseState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // One row is emitted for every TeamChatDisguise.Kind entry, in declaration
                        // order.
                        for (kind in TeamChatDisguise.Kind.entries) {
                            val title = SequencesKt__SequenceBuilderKt.stringResource(
                                TeamChatDisguiseSettingsKt.titleRes(kind),
                                composer
                            )
                            val icon: ImageVector
                            // The icon is chosen by ordinal, and each choice sits in its own
                            // replace group so that switching kinds does not mix up the remembered
                            // slots. Ordinal 0 gets the chat icon, 1 the dial pad, 2 the document
                            // and 3 the cloud; any other ordinal throws.
                            when (kind.ordinal) {
                                0 -> {
                                    composer.startReplaceGroup(-517347335)
                                    icon = CharsKt.vectorResource(R.drawable.ic_compound_chat_solid, 6, composer)
                                    composer.end(false)
                                }

                                1 -> {
                                    composer.startReplaceGroup(-517345225)
                                    icon = CharsKt.vectorResource(R.drawable.ic_compound_dial_pad, 6, composer)
                                    composer.end(false)
                                }

                                2 -> {
                                    composer.startReplaceGroup(-517343336)
                                    icon = CharsKt.vectorResource(R.drawable.ic_compound_document, 6, composer)
                                    composer.end(false)
                                }

                                3 -> {
                                    composer.startReplaceGroup(-517341355)
                                    icon = CharsKt.vectorResource(R.drawable.ic_compound_cloud, 6, composer)
                                    composer.end(false)
                                }

                                else -> throw `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                                    -517349072,
                                    composer,
                                    false
                                )
                            }
                            // Only the row whose kind equals state.current shows a check. With
                            // current at ordinal 2, exactly the third row is checked.
                            val trailing = TeamChatRowTrailing.Check(state.current == kind)
                            // The key uses changed(state), which compares by equality rather than
                            // identity, together with the kind's ordinal. A state equal to the
                            // previous one therefore keeps the stored callbacks.
                            val changedState = composer.changed(state) or composer.changed(kind.ordinal)
                            val rememberedValue = composer.rememberedValue()
                            val onClick = when (changedState || rememberedValue === emptyValue) {
                                true -> {
                                    // Each row's callback captures both state and its own kind,
                                    // built from ReportRoomViewLambda11 with id 17.
                                    val lambda = ReportRoomViewLambda11(17, state, kind)
                                    composer.updateRememberedValue(lambda)
                                    lambda
                                }

                                else -> rememberedValue
                            } as Function0<Unit>
                            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                                title, null,
                                null, icon, TeamChatTileColor.Gray, null, trailing, false,
                                false, null, onClick, composer, 24576, 0, 934
                            )
                        }
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            21 -> {
                val state = captured as TeamChatLanguageState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // One row is emitted per TeamChatAppLanguageOption entry, with the title
                        // from zzrq.displayName.
                        for (option in TeamChatAppLanguageOption.entries) {
                            val title = zzrq.displayName(option, composer)
                            // The check marks only the option equal to state.current.
                            val trailing = TeamChatRowTrailing.Check(state.current == option)
                            // The key is the same as in branch 20, state by equality plus the
                            // option's ordinal. The callback comes from ReportRoomViewLambda11
                            // with id 19 and captures both state and option.
                            val changedState = composer.changed(state) or composer.changed(option.ordinal)
                            val rememberedValue = composer.rememberedValue()
                            val onClick = when (changedState || rememberedValue === emptyValue) {
                                true -> {
                                    val lambda = ReportRoomViewLambda11(19, state, option)
                                    composer.updateRememberedValue(lambda)
                                    lambda
                                }

                                else -> rememberedValue
                            }
                            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                                title, null,
                                null, null, null, null, trailing, false,
                                false, null, onClick as Function0<Unit>, composer, 0, 0, 958
                            )
                        }
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            22 -> {
                val item = captured as TeamChatMyPhoneItem
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        // Draws the captured phone item as a device row, passing false and null
                        // for the row's other two parameters.
                        TeamChatMyPhonesViewKt.DeviceRow(
                            item,
                            false,
                            null,
                            composer,
                            432
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            23 -> {
                val level = captured as TeamChatSecurityLevel.Level
                val composer = p1 as GapComposer
                p2 as Int
                // Draws the strength meter for the captured level without a skip check.
                TeamChatSecurityLevelViewKt.StrengthMeter(level, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            24 -> {
                val confirmation = captured as TeamChatOrderConfirmation
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        val message = confirmation.message
                        val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                        // The background comes first and the padding after it, so the 16 padding
                        // lies inside the full-width card and its large-shaped fill.
                        val cardModifier = OffsetKt.padding_3ABfNKs(
                            ImageKt.background_bw27NRU(
                                modifier,
                                ColorAliasesKt.getTeamChatCardBackground(ElementTheme.getColors(composer)),
                                TeamChatShape.large
                            ),
                            16.0f
                        )
                        val bodyMdRegular = TypographyTokens.fontBodyMdRegular
                        // The confirmation message is drawn as primary-colour body text inside
                        // that card.
                        TextKt.Text_7emL0lc(
                            message, cardModifier, ElementTheme.getColors(composer).textPrimary,
                            null, null, 0, false, 0, 0, null, bodyMdRegular, composer, 0, 0, 2040
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }

            25 -> {
                val tone = captured as TeamChatTone
                val composer = p1 as GapComposer
                p2 as Int
                // Draws the status dot for the captured tone without a skip check.
                TeamChatTorViewKt.StatusDot(tone, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            26 -> {
                val state = captured as TeamChatTravelModeState
                val composer = p1 as GapComposer
                p2 as Int
                // Shows the travel-mode content for the off state, taken from the captured state.
                TeamChatTravelModeViewKt.OffContent(state, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            27 -> {
                val progress = captured as TeamChatWorkAppProgress
                val composer = p1 as GapComposer
                p2 as Int
                // Draws the progress line for the captured work-app progress.
                TeamChatInstallAppsViewKt.ProgressLine(progress, composer, EffectsKt.updateChangedFlags(1))
                return Unit
            }

            28 -> {
                val node = captured as RolesAndPermissionsFlowNode
                val registry = p1 as LifecycleRegistry
                val changeRolesNode = p2 as ChangeRolesNode
                // Starts a coroutine in the registry's lifecycle coroutine scope, so it is
                // cancelled when that lifecycle is destroyed. The coroutine body is
                // SpaceFlowNodeResolve1 holding the ChangeRolesNode and the
                // RolesAndPermissionsFlowNode. The call returns at once, before that work
                // finishes.
                AwaitKt.`launch$default`(
                    LifecycleKt.getCoroutineScope(registry),
                    null,
                    null,
                    SpaceFlowNodeResolve1(changeRolesNode, node, null, 6),
                    3
                )
                return Unit
            }

            else -> {
                // Every classId not matched above lands here. If captured is not a
                // ChangeRoomPermissionsState, the cast fails.
                val state = captured as ChangeRoomPermissionsState
                val composer = p1 as GapComposer
                val changed = p2 as Int
                when (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    true -> {
                        val changedInstance = composer.changedInstance(state)
                        val rememberedValue = composer.rememberedValue()
                        // The back callback comes from ChangeRoomPermissionsViewLambda0 with
                        // selector 4 and is reused while the state instance stays the same.
                        val onBackClick = when (changedInstance || rememberedValue === emptyValue) {
                            true -> {
                                val lambda = ChangeRoomPermissionsViewLambda0(state, 4)
                                composer.updateRememberedValue(lambda)
                                lambda
                            }

                            else -> rememberedValue
                        } as Function0<Unit>
                        // Emits the back button with the remembered callback as its click action.
                        zzmt.BackButton(
                            0,
                            30, composer, null, null, null, onBackClick, false
                        )
                    }

                    else -> {
                        composer.skipToGroupEnd()
                    }
                }
                return Unit
            }
        }
    }
}
