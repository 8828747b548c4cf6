/*
 * Supplies the room scope with a RoomMemberDetailsPresenter.Factory that captures the room, the
 * profile presenter factory, the encryption service and the clipboard helper. Each create call
 * with a user id builds a fresh presenter over those shared values. The nested MetroFactory pulls
 * each value from its Provider and casts it before calling the provider function.
 */
package io.element.android.features.roomdetails.impl.di

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsPresenter
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService

/** The room scope's provided member values: the factory of a member's details presenter, over the room. */
@BindingContainer
object RoomMemberBindingContainer {
    /**
     * The returned factory is a lambda. Nothing is built until create runs, and each call yields a
     * new presenter for that userId.
     */
    fun providesRoomMemberDetailsPresenterFactory(
        room: BaseRoom,
        userProfilePresenterFactory: UserProfilePresenter.Factory,
        encryptionService: RustEncryptionService,
        clipboardHelper: AndroidClipboardHelper,
    ): RoomMemberDetailsPresenter.Factory = RoomMemberDetailsPresenter.Factory { userId ->
        RoomMemberDetailsPresenter(userId, room, userProfilePresenterFactory, encryptionService, clipboardHelper)
    }

    /**
     * Holds untyped providers, so each value's type is checked only by the casts in invoke. A
     * provider of the wrong type throws ClassCastException there.
     */
    class ProvidesRoomMemberDetailsPresenterFactoryMetroFactory(
        private val room: Provider<*>,
        private val userProfilePresenterFactory: Provider<*>,
        private val encryptionService: Provider<*>,
        private val clipboardHelper: Provider<*>,
    ) : Factory<RoomMemberDetailsPresenter.Factory> {
        /**
         * Every invoke calls each provider again and builds a new factory.
         */
        override fun invoke() = providesRoomMemberDetailsPresenterFactory(
            room() as BaseRoom,
            userProfilePresenterFactory() as UserProfilePresenter.Factory,
            encryptionService() as RustEncryptionService,
            clipboardHelper() as AndroidClipboardHelper,
        )
    }
}
