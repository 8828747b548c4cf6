/*
 * Holds the bodies of twenty-three three-argument suspend functions in one class. Most of them
 * merge two flow values into one result: pairs, joined lists, values gated on sync state, member
 * and room display models, or FlowRedux state-change markers. The caller picks the body through
 * classId at construction. invoke then makes a fresh instance with the same id, stores the
 * arguments in firstArg and secondArg, and runs invokeSuspend at once. No body calls a suspending
 * function, so every result comes straight back from invoke. Ids 1 and 13 also carry an object
 * captured at construction in secondArg.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.fendetor.appyx.core

import android.util.Log

import androidx.camera.camera2.adapter.PipeCameraPresenceSource

import com.freeletics.flowredux.dsl.NoStateChange
import com.freeletics.flowredux.dsl.UnsafeMutateState
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrw

import io.element.android.features.preferences.impl.labs.LabsViewKtSharedLambda
import io.element.android.features.space.impl.root.SpaceNodeSharedLambda
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachineSharedLambda
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.encryption.identity.IdentityStateChange
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo
import io.element.android.libraries.matrix.ui.model.toSelectRoomInfo
import io.element.android.libraries.matrix.ui.room.IdentityRoomMember
import io.element.android.libraries.matrix.ui.room.RoomMemberIdentityStateChange
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatTravelState

import java.util.Optional

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.collections.immutable.toImmutableList

/**
 * Several three-argument suspend lambdas sharing one class; [classId] selects the body.
 * [secondArg] either holds the lambda's second argument or a captured object.
 */
class FlowExtKtWithPrevious1 : SuspendLambda, Function3<Any?, Any?, Any?, Any?> {
    /**
     * First value handed to the body. For the capturing ids 1 and 13 it is invoke's second
     * argument; for every other id it is invoke's first.
     */
    var firstArg: Any? = null
    /**
     * Chooses the body in both invoke and invokeSuspend. Any value above 21 falls into the final
     * branch.
     */
    val classId: Int
    /**
     * Holds invoke's second argument, or, for ids 1 and 13, the object captured by the first
     * constructor, which invoke passes on to each new instance.
     */
    var secondArg: Any? = null

    /**
     * Used for the capturing bodies. It fixes arity at 3 and keeps the captured object so that
     * later invokes can give it to fresh instances.
     */
    constructor(captured: Any?, continuation: Continuation<Any?>?, classId: Int) : super(3, continuation) {
        this.classId = classId
        secondArg = captured
    }

    /**
     * Used by invoke for the non-capturing bodies. secondArg stays null until invoke fills it.
     */
    constructor(arity: Int, continuation: Continuation<Any?>?, classId: Int) : super(arity, continuation) {
        this.classId = classId
    }

    /**
     * p3 is the continuation. A new instance per call keeps one call's arguments from overwriting
     * another's when the same function object is called repeatedly. Passing Result.success(Unit)
     * means getOrThrow in invokeSuspend does not throw on this path.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        val unit = Result.success<Any?>(Unit)
        return when (classId) {
            0 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 0)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            1 -> {
                // p1 is not used. The throwable arrives as p2, and the source comes from this
                // instance's captured secondArg.
                val lambda = FlowExtKtWithPrevious1(secondArg as PipeCameraPresenceSource, continuation, 1)
                lambda.firstArg = p2
                lambda.invokeSuspend(unit)
                // The body's return value is discarded and Unit is returned instead.
                Unit
            }
            2 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 2)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            3 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 3)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            4 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 4)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            5 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 5)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            6 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 6)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            7 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 7)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            8 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 8)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            9 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 9)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            10 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 10)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            11 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 11)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            12 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 12)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            13 -> {
                // As with id 1, p1 is dropped, the captured machine travels in secondArg, and p2
                // becomes firstArg.
                val lambda = FlowExtKtWithPrevious1(secondArg as IncomingVerificationStateMachine, continuation, 13)
                lambda.firstArg = p2
                lambda.invokeSuspend(unit)
                // Returns NoStateChange whatever the body yields, so the only effect is the flag
                // the body sets on the machine.
                NoStateChange
            }
            14 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 14)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            15 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 15)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            16 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 16)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            17 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 17)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            18 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 18)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            19 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 19)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            20 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 20)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            21 -> {
                val lambda = FlowExtKtWithPrevious1(3, continuation, 21)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
            else -> {
                // The id is fixed at 22, so every classId above 21 runs the travel-state body.
                val lambda = FlowExtKtWithPrevious1(3, continuation, 22)
                lambda.firstArg = p1
                lambda.secondArg = p2
                lambda.invokeSuspend(unit)
            }
        }
    }

    /**
     * Each branch reads the two fields filled by invoke and computes its result synchronously.
     * getOrThrow rethrows only when resumed with a failure.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (classId) {
            // Shifts a two-value window. The old value's currentNullable becomes the first
            // constructor argument and the incoming value the second.
            0 -> {
                result.getOrThrow()
                val values = firstArg as CompareValues<Any?>
                CompareValues(values.currentNullable, secondArg)
            }
            1 -> {
                // Logs the error, then forwards it to updateState only while isMonitoring is set.
                // An error that arrives after monitoring stops therefore leaves the presence state
                // untouched.
                result.getOrThrow()
                val e = firstArg as Throwable
                Log.e("PipePresenceSrc", "Error in camera ID flow collection.", e)
                val source = secondArg as PipeCameraPresenceSource
                if (source.isMonitoring.get()) {
                    source.updateState(e, null)
                } else {
                    Log.d("PipePresenceSrc", "Ignoring error because monitoring is stopped.")
                }
                Unit
            }
            // (TeamChatMyPhonesNavigation.Request, FtueState)
            2 -> {
                result.getOrThrow()
                // Ids 2 to 5, 7, 8 and 19 all just pair the latest two values in argument order;
                // the comment above each gives the expected types.
                Pair(firstArg, secondArg)
            }
            // (String, FtueState)
            3 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            // (TeamChatTourDestination, FtueState)
            4 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            // (ImmutableList, MessageSearchPaginationState)
            5 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            // Prefers the optional timeline when present.
            6 -> {
                // An empty Optional falls back to firstArg, so the Optional itself is never
                // returned.
                val optional = secondArg as Optional<*>
                result.getOrThrow()
                if (optional.isPresent) optional.get() else firstArg
            }
            // (ImmutableList, TeamChatHiddenItems)
            7 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            // (MediaPlayer.State, Float)
            8 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            9 -> {
                val list = firstArg as List<*>
                val list1 = secondArg as List<*>
                result.getOrThrow()
                // Concatenates in order, first list first. For example, [a, b] and [c] give [a, b,
                // c]; duplicates are kept.
                list + list1
            }
            10 -> {
                // Builds a LabsViewKtSharedLambda from 28 and firstArg and wraps it in
                // UnsafeMutateState. This branch does not touch state itself; the wrapped lambda
                // does.
                result.getOrThrow()
                val lambda = LabsViewKtSharedLambda(28, firstArg)
                UnsafeMutateState(lambda)
            }
            11 -> {
                result.getOrThrow()
                // Same shape as id 10, but built with 29.
                val lambda = LabsViewKtSharedLambda(29, firstArg)
                UnsafeMutateState(lambda)
            }
            12 -> {
                result.getOrThrow()
                // Same shape, using SpaceNodeSharedLambda built from 12 and firstArg.
                val lambda = SpaceNodeSharedLambda(12, firstArg)
                UnsafeMutateState(lambda)
            }
            13 -> {
                // Writes requestAccepted on the captured machine directly rather than through a
                // state mutation, then reports NoStateChange.
                result.getOrThrow()
                (secondArg as IncomingVerificationStateMachine).requestAccepted = true
                NoStateChange
            }
            14 -> {
                result.getOrThrow()
                // This constructor takes firstArg before the number, unlike the other shared
                // lambdas.
                val lambda = OutgoingVerificationStateMachineSharedLambda(firstArg, 1)
                UnsafeMutateState(lambda)
            }
            // Pairs the previous pair's second value with the new value.
            15 -> {
                // The nullable cast covers the first emission. With no previous pair the result is
                // Pair(null, new); for example, previous Pair(1, 2) and new 3 give Pair(2, 3).
                val pair = firstArg as Pair<*, *>?
                result.getOrThrow()
                Pair(pair?.second, secondArg)
            }
            16 -> {
                result.getOrThrow()
                // Any sync state other than Running, including null, yields WAITING_FOR_SYNC; only
                // Running lets firstArg through. For example, an offline sync with a ready backup
                // still reports WAITING_FOR_SYNC.
                if (secondArg != SyncState.Running) BackupState.WAITING_FOR_SYNC else firstArg
            }
            17 -> {
                result.getOrThrow()
                // Same gating as id 16, applied to the recovery state.
                if (secondArg != SyncState.Running) RecoveryState.WAITING_FOR_SYNC else firstArg
            }
            18 -> {
                // Every built member uses this one avatar size.
                val size = AvatarSize.ComposerAlert
                val changes = firstArg as List<IdentityStateChange>
                val state = secondArg as RoomMembersState
                result.getOrThrow()
                // Keeps the order and count of changes. Each change becomes one
                // RoomMemberIdentityStateChange whether or not its member is loaded.
                changes.map { change ->
                    val roomMember = state.roomMembers()?.firstOrNull { it.userId == change.userId }
                    val member = if (roomMember != null) {
                        val userId = roomMember.userId
                        // A missing display name falls back to the name extracted from the user
                        // id.
                        val displayName = roomMember.displayName ?: userId.extractedDisplayName
                        // Avatar data for a loaded member comes from zzrw.getAvatarData with the
                        // member and size.
                        val avatarData = zzrw.getAvatarData(roomMember, size)
                        IdentityRoomMember(avatarData, userId, displayName)
                    } else {
                        // Member not loaded: fall back to the user id alone.
                        val userId = change.userId
                        val extractedDisplayName = userId.extractedDisplayName
                        // Builds avatar data from the raw user id string alone; the two nulls are
                        // the constructor's other fields.
                        val data = AvatarData(userId.value, null, null, size)
                        IdentityRoomMember(data, userId, extractedDisplayName)
                    }
                    // The identity state comes from the change, never from the member.
                    RoomMemberIdentityStateChange(member, change.identityState)
                }.toImmutableList()
            }
            // (List, TeamChatGalleryHiddenRules)
            19 -> {
                result.getOrThrow()
                Pair(firstArg, secondArg)
            }
            // A set wallpaper overrides the fallback one.
            20 -> {
                result.getOrThrow()
                secondArg ?: firstArg
            }
            21 -> {
                val rooms = firstArg as List<RoomSummary>
                val nicknames = secondArg as Map<UserId, String>
                result.getOrThrow()
                // Keeps only joined rooms. distinctBy keeps the first summary for each roomId, so
                // a room listed twice shows once with its first info.
                rooms
                    .filter { it.info.currentUserMembership == CurrentUserMembership.JOINED }
                    .distinctBy { it.roomId }
                    .map { summary ->
                        val info = summary.info
                        val selectRoomInfo = info.toSelectRoomInfo()
                        // A hero id is passed only when heroes has exactly one entry; with none or
                        // several it is null. The nicknames map then lets roomName choose the
                        // shown name.
                        val name = TeamChatNicknameRules.roomName(
                            info.name,
                            info.isDm,
                            info.rawName,
                            info.heroes.singleOrNull()?.userId,
                            nicknames,
                        )
                        // Rebuilds the info with the computed name; every other field is passed
                        // through from toSelectRoomInfo.
                        SelectRoomInfo(
                            selectRoomInfo.roomId,
                            name,
                            selectRoomInfo.canonicalAlias,
                            selectRoomInfo.avatarUrl,
                            selectRoomInfo.heroes,
                            selectRoomInfo.isDm,
                            selectRoomInfo.isTombstoned,
                        )
                    }
                    .toImmutableList()
            }
            else -> {
                // With travel state on, the result is state.roomIds plus the items of the incoming
                // set; with it off, the result is an empty set whatever the set holds.
                val state = firstArg as TeamChatTravelState
                val set = secondArg as Set<*>
                result.getOrThrow()
                if (state.isOn) state.roomIds + set else emptySet<Any?>()
            }
        }
    }
}
