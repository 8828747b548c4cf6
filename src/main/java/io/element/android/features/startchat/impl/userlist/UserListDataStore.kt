package io.element.android.features.startchat.impl.userlist

import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The users picked in the start-chat user list, kept while the flow runs; each user at most once. */
class UserListDataStore {
    private val selectedUsers = MutableStateFlow<List<MatrixUser>>(emptyList())

    fun selectedUsers(): StateFlow<List<MatrixUser>> = selectedUsers.asStateFlow()

    fun selectUser(user: MatrixUser) {
        selectedUsers.value = selectedUsers.value.filterNot { it.userId == user.userId } + user
    }

    fun removeUserFromSelection(user: MatrixUser) {
        selectedUsers.value = selectedUsers.value.filterNot { it.userId == user.userId }
    }
}
