package io.element.android.x.di

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.timeline.RustTimeline
import kotlinx.coroutines.CoroutineScope

/**
 * The room scope's provided values, read from the room the room graph is made for: the coroutine scope its
 * bindings run in (the room's own), its live timeline and the service of the requests to join it.
 */
@BindingContainer
object RoomBindingContainer {
    fun providesSessionCoroutineScope(room: BaseRoom): CoroutineScope = room.roomCoroutineScope

    fun providesLiveTimeline(room: JoinedRustRoom): RustTimeline = room.liveTimeline

    fun providesKnockRequestsService(room: JoinedRustRoom): KnockRequestsService = KnockRequestsService(room)

    class ProvidesSessionCoroutineScopeMetroFactory(private val room: Provider<out BaseRoom>) : Factory<CoroutineScope> {
        override fun invoke() = providesSessionCoroutineScope(room())
    }

    class ProvidesLiveTimelineMetroFactory(private val room: Provider<out JoinedRustRoom>) : Factory<RustTimeline> {
        override fun invoke() = providesLiveTimeline(room())
    }

    class ProvidesKnockRequestsServiceMetroFactory(private val room: Provider<out JoinedRustRoom>) : Factory<KnockRequestsService> {
        override fun invoke() = providesKnockRequestsService(room())
    }
}
