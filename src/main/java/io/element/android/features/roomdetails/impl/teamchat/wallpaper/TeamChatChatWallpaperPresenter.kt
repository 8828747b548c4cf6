package io.element.android.features.roomdetails.impl.teamchat.wallpaper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The wallpaper of one chat ([room]) as its user sees it: the one set for the chat, else the one set for all chats;
 * picking one sets it for this chat, kept by [wallpaperStore] under the session's user, in the session's
 * [sessionCoroutineScope] so the choice is kept even when the screen closes.
 */
class TeamChatChatWallpaperPresenter(
    private val room: JoinedRustRoom,
    private val wallpaperStore: DefaultTeamChatWallpaperStore,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<TeamChatChatWallpaperState> {
    @Composable
    override fun present(): TeamChatChatWallpaperState {
        val chatWallpaper by remember { wallpaperStore.chatWallpaper(room.sessionId, room.roomId) }.collectAsState(null)
        val defaultWallpaper by wallpaperStore.defaultWallpaper.collectAsState(TeamChatWallpaper.NONE)
        return TeamChatChatWallpaperState(chatWallpaper ?: defaultWallpaper, chatWallpaper != null, ::select, defaultWallpaper)
    }

    /** Sets [wallpaper] for this chat; null takes the chat's own away. */
    fun select(wallpaper: TeamChatWallpaper?) {
        sessionCoroutineScope.launch { wallpaperStore.setChatWallpaper(room.sessionId, room.roomId, wallpaper) }
    }

    /** Metro's factory in the plain form: the room, the wallpaper store and the session's scope. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val wallpaperStore: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
    ) : Factory<TeamChatChatWallpaperPresenter> {
        override fun invoke() = TeamChatChatWallpaperPresenter(
            room() as JoinedRustRoom,
            wallpaperStore() as DefaultTeamChatWallpaperStore,
            sessionCoroutineScope() as CoroutineScope,
        )
    }
}

/** The wallpaper the chat shows, whether it is the chat's own, how one is picked for it, and the one set for all chats. */
data class TeamChatChatWallpaperState(
    val wallpaper: TeamChatWallpaper,
    val isChatOwn: Boolean,
    val onSelect: (TeamChatWallpaper?) -> Unit,
    val defaultWallpaper: TeamChatWallpaper,
)
