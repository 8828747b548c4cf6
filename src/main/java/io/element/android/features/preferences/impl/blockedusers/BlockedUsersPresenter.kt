package io.element.android.features.preferences.impl.blockedusers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The users the account blocked: its ignored user list (account data "m.ignored_user_list"), each
 * with its profile; unblocking one writes the list without them.
 */
class BlockedUsersPresenter(
    private val client: RustMatrixClient,
) : Presenter<BlockedUsersState> {
    @Composable
    override fun present(): BlockedUsersState {
        val scope = rememberCoroutineScope()
        var blockedUsers by remember { mutableStateOf<List<MatrixUser>?>(null) }
        var pendingUnblock by remember { mutableStateOf<MatrixUser?>(null) }
        var version by remember { mutableIntStateOf(0) }
        LaunchedEffect(version) {
            blockedUsers = ignoredUserIds().map { userId -> client.getProfile(UserId(userId)).getOrElse { MatrixUser(UserId(userId)) } }
        }
        return BlockedUsersState(
            blockedUsers = blockedUsers,
            pendingUnblock = pendingUnblock,
            eventSink = { event ->
                when (event) {
                    is BlockedUsersEvent.AskUnblock -> pendingUnblock = event.user
                    BlockedUsersEvent.Cancel -> pendingUnblock = null
                    BlockedUsersEvent.Unblock -> {
                        val user = pendingUnblock ?: return@BlockedUsersState
                        pendingUnblock = null
                        scope.launch {
                            val others = ignoredUserIds() - user.userId.value
                            val content = buildJsonObject { put(IGNORED_USERS, JsonObject(others.associateWith { JsonObject(emptyMap()) })) }
                            client.setAccountData(IGNORED_USER_LIST, content.toString())
                            version++
                        }
                    }
                }
            },
        )
    }

    private suspend fun ignoredUserIds(): List<String> {
        val list = client.getAccountData(IGNORED_USER_LIST).getOrNull() ?: return emptyList()
        return Json.parseToJsonElement(list).jsonObject[IGNORED_USERS]?.jsonObject?.keys?.toList().orEmpty()
    }

    private companion object {
        const val IGNORED_USER_LIST = "m.ignored_user_list"
        const val IGNORED_USERS = "ignored_users"
    }
}
