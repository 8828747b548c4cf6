/*
 * Applies one of thirty small functions to its argument, picked by the integer fixed at
 * construction. Values above 28 or below 0 share the heading branch. Each branch first casts the
 * argument to the type it expects, so a null or wrongly typed input throws. Several branches only
 * check the type and return Unit. Others tag semantics nodes, build transition pairs, turn room
 * selections into ids, derive space permission records from room power levels, or register the
 * secure backup setup side effects on a flow-redux store builder.
 */
package io.element.android.features.space.impl.root

import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import coil3.decode.`DecodeUtils$$ExternalSyntheticBUOutline0`

import com.bumble.appyx.core.`FlowExtKt$withPrevious$1`
import com.freeletics.flowredux.dsl.FlowReduxStoreBuilder
import com.freeletics.flowredux.dsl.InStateBuilderBlock
import com.google.android.gms.internal.mlkit_translate.zzsg
import com.google.android.gms.internal.mlkit_translate.zzsr

import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine
import io.element.android.features.securebackup.impl.setup.`SecureBackupSetupStateMachine$1$1$1`
import io.element.android.features.space.impl.settings.SpaceSettingsPermissions
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.StateEventType
import io.element.android.libraries.matrix.api.spaces.SpaceRoomList
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.room.powerlevels.RustRoomPermissions
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo

import kotlin.Unit
import kotlin.collections.CollectionsKt__MutableCollectionsKt
import kotlin.jvm.internal.Reflection

import kotlinx.serialization.json.JsonBuilder

import timber.log.Timber

/**
 * Single-argument function whose behaviour is selected by [classId].
 */
class SpaceViewMappingLambda(private val classId: Int) : Function1<Any?, Any?> {
    /**
     * Returns Unit from side-effect-only branches and a new value from mapping branches. It
     * returns null from branch 13 when the throwable has no cause, and from branch 18 on an
     * unexpected status.
     */
    override fun invoke(input: Any?): Any? {
        // Looked up on every call, though only branches 19 and 21 read it. It is the event type
        // whose send permission becomes the second settings flag.
        val powerLevels = StateEventType.RoomPowerLevels
        return when (classId) {
            0 -> {
                val receiver = input as SemanticsPropertyReceiver
                // Marks the node as a heading for accessibility services; branches 20, 26 and the
                // fallback do the same.
                SemanticsPropertiesKt.heading(receiver)
                Unit
            }

            1 -> {
                // The throwable itself is dropped; only a fixed debug line is logged.
                input as Throwable
                Timber.Forest.d("resetOAuth ended")
                Unit
            }

            2 -> {
                // Type check only. Branches 2, 6, 9, 11, 12, 17, 23 and 27 likewise just confirm
                // the argument's type and return Unit.
                input as Unit
                Unit
            }

            3 -> {
                // Registers the side effects of each secure backup setup state
                val builder = input as FlowReduxStoreBuilder<*, *>
                // This runs for four states in turn: Initial, CreatingKey, KeyCreated and Error.
                // For each, it builds a block around the state's class, attaches event handlers
                // with on, and appends the block's side effect builders to the store builder's
                // list in that order.
                val factory = Reflection.factory
                val initialStateClass = factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.State.Initial::class.java)
                // This is the builder's own mutable list, and every addAll below appends to it.
                // Running this branch twice on one builder would append every handler twice.
                val sideEffectBuilders = builder._sideEffectBuilders
                val initialBlock = InStateBuilderBlock<Any, Any, Any>(
                    `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(23, initialStateClass)
                )
                val userCreatesKeyAction = `SecureBackupSetupStateMachine$1$1$1`(3, null, 0)
                // In Initial, only UserCreatesKey is handled.
                initialBlock.on(
                    Reflection.factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.Event.UserCreatesKey::class.java),
                    userCreatesKeyAction
                )
                CollectionsKt__MutableCollectionsKt.addAll(sideEffectBuilders, initialBlock.sideEffectBuilders)
                val creatingKeyStateClass = factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.State.CreatingKey::class.java)
                val creatingKeyBlock = InStateBuilderBlock<Any, Any, Any>(
                    `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(23, creatingKeyStateClass)
                )
                val sdkErrorAction = `FlowExtKt$withPrevious$1`(3, null, 10)
                val eventFactory = Reflection.factory
                // CreatingKey handles two events, SdkError and SdkHasCreatedKey, each with its own
                // handler.
                creatingKeyBlock.on(
                    eventFactory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.Event.SdkError::class.java),
                    sdkErrorAction
                )
                val sdkHasCreatedKeyAction = `FlowExtKt$withPrevious$1`(3, null, 11)
                creatingKeyBlock.on(
                    eventFactory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.Event.SdkHasCreatedKey::class.java),
                    sdkHasCreatedKeyAction
                )
                CollectionsKt__MutableCollectionsKt.addAll(sideEffectBuilders, creatingKeyBlock.sideEffectBuilders)
                val keyCreatedStateClass = factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.State.KeyCreated::class.java)
                val keyCreatedBlock = InStateBuilderBlock<Any, Any, Any>(
                    `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(23, keyCreatedStateClass)
                )
                val userSavedKeyAction = `SecureBackupSetupStateMachine$1$1$1`(3, null, 1)
                // KeyCreated reacts only to UserSavedKey.
                keyCreatedBlock.on(
                    Reflection.factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.Event.UserSavedKey::class.java),
                    userSavedKeyAction
                )
                CollectionsKt__MutableCollectionsKt.addAll(sideEffectBuilders, keyCreatedBlock.sideEffectBuilders)
                val errorStateClass = factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.State.Error::class.java)
                val errorBlock = InStateBuilderBlock<Any, Any, Any>(
                    `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(23, errorStateClass)
                )
                val clearErrorAction = `SecureBackupSetupStateMachine$1$1$1`(3, null, 2)
                // Error reacts only to ClearError; branch 5 separately maps Error to Initial.
                errorBlock.on(
                    Reflection.factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.Event.ClearError::class.java),
                    clearErrorAction
                )
                CollectionsKt__MutableCollectionsKt.addAll(sideEffectBuilders, errorBlock.sideEffectBuilders)
                // KeyCreatedAndSaved gets no block. Only an empty list is appended, so no event is
                // handled in that state.
                factory.getOrCreateKotlinClass(SecureBackupSetupStateMachine.State.KeyCreatedAndSaved::class.java)
                CollectionsKt__MutableCollectionsKt.addAll(sideEffectBuilders, ArrayList<Any?>())
                Unit
            }

            4 -> {
                input as SecureBackupSetupStateMachine.State.Initial
                // Initial always maps to CreatingKey, whatever the Initial instance holds.
                SecureBackupSetupStateMachine.State.CreatingKey
            }

            5 -> {
                input as SecureBackupSetupStateMachine.State.Error
                // Error maps back to Initial.
                SecureBackupSetupStateMachine.State.Initial
            }

            6 -> {
                input as Boolean
                Unit
            }

            7 -> {
                val receiver = input as SemanticsPropertyReceiver
                // Tags the field as a password for autofill.
                SemanticsPropertiesKt.setContentType(receiver, ContentType.Companion.Password)
                Unit
            }

            8 -> {
                input as AnimatedContentTransitionScope<*>
                // Enter and exit come from the design system's motion helpers and are paired into
                // one transform for animated content switches.
                val enterTransition = TeamChatMotion.enter()
                val exitTransition = TeamChatMotion.exit()
                ContentTransform(enterTransition, exitTransition)
            }

            9 -> {
                input as Unit
                Unit
            }

            10 -> {
                val permissions = input as RustRoomPermissions
                // Returns only the security and privacy part of the permissions, the same value
                // that branches 19 and 21 put in their settings record.
                zzsr.securityAndPrivacyPermissions(permissions)
            }

            11 -> {
                input as Boolean
                Unit
            }

            12 -> {
                input as Unit
                Unit
            }

            // Unwraps one level; the result is null when the throwable has no cause.
            13 -> (input as Throwable).cause

            14 -> {
                val info = input as SelectRoomInfo
                // Returns the id as stored on the selection, while branches 15 and 16 wrap the
                // same field in a RoomId.
                info.roomId
            }

            15 -> {
                val info = input as SelectRoomInfo
                val roomId = info.roomId
                RoomId(roomId)
            }

            16 -> {
                val info = input as SelectRoomInfo
                val roomId = info.roomId
                RoomId(roomId)
            }

            17 -> {
                input as Unit
                Unit
            }

            18 -> {
                val paginationStatus = input as SpaceRoomList.PaginationStatus
                var hasMoreToLoad = true
                // Idle reports its own flag, and Loading counts as more to load. For example,
                // Idle(hasMoreToLoad = false) gives false and Loading gives true. Any other status
                // calls the helper and makes the function return null.
                if (paginationStatus is SpaceRoomList.PaginationStatus.Idle) {
                    hasMoreToLoad = paginationStatus.hasMoreToLoad
                } else if (paginationStatus != SpaceRoomList.PaginationStatus.Loading) {
                    `DecodeUtils$$ExternalSyntheticBUOutline0`.`m$1`()
                    return null
                }
                hasMoreToLoad
            }

            19 -> {
                val permissions = input as RustRoomPermissions
                // Pairs the settings permissions of branch 21 with a hierarchy flag. The flag is
                // true if the user may send either SpaceChild or SpaceParent state, so SpaceParent
                // allowed with SpaceChild denied still gives true.
                SpacePermissions(
                    SpaceSettingsPermissions(
                        zzsg.roomDetailsEditPermissions(permissions),
                        permissions.canOwnUserSendState(powerLevels),
                        zzsr.securityAndPrivacyPermissions(permissions)
                    ),
                    permissions.canOwnUserSendState(StateEventType.SpaceChild) ||
                        permissions.canOwnUserSendState(StateEventType.SpaceParent)
                )
            }

            20 -> {
                val receiver = input as SemanticsPropertyReceiver
                SemanticsPropertiesKt.heading(receiver)
                Unit
            }

            21 -> {
                val permissions = input as RustRoomPermissions
                // In order: edit details, send power level state, then the security and privacy
                // permissions.
                SpaceSettingsPermissions(
                    zzsg.roomDetailsEditPermissions(permissions),
                    permissions.canOwnUserSendState(powerLevels),
                    zzsr.securityAndPrivacyPermissions(permissions)
                )
            }

            // Never returns a value; it throws what the helper builds from the input.
            22 -> throw `CameraId$$ExternalSyntheticOutline0`.m_3(input)

            23 -> {
                input as MatrixUser
                Unit
            }

            24 -> {
                val builder = input as JsonBuilder
                // JSON decoded with this configuration skips keys the target class does not
                // declare instead of failing.
                builder.ignoreUnknownKeys = true
                Unit
            }

            25 -> {
                val value = input as Byte
                // Gives two lowercase hex digits per byte, with negatives shown unsigned: 10 gives
                // 0a and -1 gives ff.
                String.format("%02x", value)
            }

            26 -> {
                val receiver = input as SemanticsPropertyReceiver
                SemanticsPropertiesKt.heading(receiver)
                Unit
            }

            27 -> {
                input as Long
                Unit
            }

            28 -> {
                input as AnimatedContentTransitionScope<*>
                // Plain default fades in both directions, unlike the motion helpers of branch 8.
                val enterTransition = EnterExitTransitionKt.`fadeIn$default`(null, 3)
                val exitTransition = EnterExitTransitionKt.`fadeOut$default`(null, 3)
                ContentTransform(enterTransition, exitTransition)
            }

            else -> {
                // Fallback for every classId not listed, including negatives.
                val receiver = input as SemanticsPropertyReceiver
                SemanticsPropertiesKt.heading(receiver)
                Unit
            }
        }
    }
}
