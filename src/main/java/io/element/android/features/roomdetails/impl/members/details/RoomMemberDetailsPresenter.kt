package io.element.android.features.roomdetails.impl.members.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService

/**
 * A room member's profile: the user's profile, under the name and picture the member has in [room] when they set
 * their own there; their user id can be copied. The [encryptionService] is held as the graph gives it.
 */
class RoomMemberDetailsPresenter(
    private val userId: UserId,
    private val room: BaseRoom,
    userProfilePresenterFactory: UserProfilePresenter.Factory,
    @Suppress("unused") private val encryptionService: RustEncryptionService,
    private val clipboardHelper: AndroidClipboardHelper,
) : Presenter<UserProfileState> {
    /** Creates the presenter of one member's details (the room member binding container provides it). */
    fun interface Factory {
        fun create(userId: UserId): RoomMemberDetailsPresenter
    }

    private val userProfilePresenter = userProfilePresenterFactory.create(userId)

    @Composable
    override fun present(): UserProfileState {
        val member by produceState<RoomMember?>(null) { value = room.getUpdatedMember(userId).getOrNull() }
        val profile = userProfilePresenter.present()
        return profile.copy(
            userName = member?.displayName ?: profile.userName,
            avatarUrl = member?.avatarUrl ?: profile.avatarUrl,
        )
    }

    fun copyUserId() = clipboardHelper.copyPlainText(userId.value)
}
