/*
 * Builds one of three objects on each call from three injected providers, picked by an integer
 * class id fixed at construction. Each branch reads the same three slots in its own way, so a
 * slot's name matches its contents only for id 0. Each invoke calls a constructor, so a new object
 * is made every time.
 */
package io.element.android.libraries.slashcommands.impl

import android.content.Context

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.features.space.impl.addroom.AddRoomToSpacePresenter
import io.element.android.features.space.impl.addroom.AddRoomToSpaceSearchDataSource.Factory.Impl
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import io.element.android.libraries.teamchat.DefaultTeamChatIntro.MetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

import kotlinx.coroutines.CoroutineScope

/**
 * Shared factory; [classId] selects which object [invoke] builds.
 */
class `CommandExecutor$MetroFactory` private constructor(
    val classId: Int,
    val matrixClient: InstanceFactory<*>,
    val joinedRoom: InstanceFactory<*>,
    val stringProvider: Provider<*>,
) : Factory<Any> {

    /**
     * Fixes classId at 1, so invoke builds the space presenter, and the stringProvider argument
     * becomes the slot read as the space service.
     */
    constructor(
        matrixClient: InstanceFactory<*>,
        stringProvider: MetroFactory,
        joinedRoom: InstanceFactory<*>,
    ) : this(1, matrixClient, joinedRoom, stringProvider)

    /**
     * Arguments map by position: factory to matrixClient, factory1 to joinedRoom, factory2 to
     * stringProvider, with classId given by the caller.
     */
    constructor(
        factory: InstanceFactory<*>,
        factory1: InstanceFactory<*>,
        factory2: Factory<*>,
        classId: Int,
    ) : this(classId, factory, factory1, factory2)

    /**
     * Each cast throws ClassCastException if a slot's provider yields a different type than its
     * branch expects.
     */
    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                val client = matrixClient.invoke() as RustMatrixClient
                val room = joinedRoom.invoke() as JoinedRustRoom
                val provider = stringProvider.invoke() as AndroidStringProvider
                CommandExecutor(client, room, provider)
            }
            1 -> {
                val list = matrixClient.invoke() as RustSpaceRoomList
                val service = stringProvider.invoke() as RustSpaceService
                val impl = joinedRoom.invoke() as Impl
                AddRoomToSpacePresenter(list, service, impl)
            }
            else -> {
                // Any id other than 0 or 1, including negative ones, lands here; the context comes
                // from the matrixClient slot and the client from joinedRoom.
                val context = matrixClient.invoke() as Context
                val client = joinedRoom.invoke() as RustMatrixClient
                val scope = stringProvider.invoke() as CoroutineScope
                DefaultTeamChatVerifiedContacts(context, client, scope)
            }
        }
    }
}
