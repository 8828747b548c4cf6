package io.element.android.features.startchat.impl.userlist

import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.collections.immutable.ImmutableList

/** The start-chat user list: the search, its results and the picked users. */
data class UserListState(
    val searchQuery: String,
    val searchResults: ImmutableList<MatrixUser>,
    val selectedUsers: ImmutableList<MatrixUser>,
    val isSearchActive: Boolean,
    val selectionMode: SelectionMode,
    val eventSink: (UserListEvent) -> Unit,
)

/** The text typed into the user search. */
data class UpdateSearchQuery(val query: String) : UserListEvent
