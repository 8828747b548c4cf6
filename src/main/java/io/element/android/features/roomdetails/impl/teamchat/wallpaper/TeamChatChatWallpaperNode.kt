/*
 * Shows one chat's wallpaper screen: a preview of the chat over the wallpaper the presenter
 * resolves, then a picker whose choice goes straight to the presenter's onSelect. The node
 * receives a ready presenter from MetroFactory and reads state from it on each composition.
 * Nothing is saved here; the presenter stores the choice.
 */
package io.element.android.features.roomdetails.impl.teamchat.wallpaper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.teamchat.TeamChatChatPreview
import io.element.android.libraries.designsystem.teamchat.TeamChatWallpaperPicker
import io.element.android.libraries.designsystem.theme.components.Text

/** Picks the wallpaper of one chat: a preview of the chat over it, then the wallpapers to pick from. */
class TeamChatChatWallpaperNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: TeamChatChatWallpaperPresenter,
) : Node(buildContext, plugins = plugins) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_chat_wallpaper_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                // Uses the resolved wallpaper (the chat's own, else the all-chats one), so the
                // preview always matches what the chat shows.
                TeamChatChatPreview(state.wallpaper, Modifier.fillMaxWidth().height(160.dp))
                // Passes the wallpaper only when the chat has its own; otherwise it passes null.
                // This lets the picker tell a chat that follows the all-chats wallpaper apart from
                // a chat that picked the same wallpaper itself. defaultWallpaper is passed
                // separately for that reason.
                TeamChatWallpaperPicker(
                    wallpaper = state.wallpaper.takeIf { state.isChatOwn },
                    onSelect = state.onSelect,
                    modifier = Modifier.padding(top = 16.dp),
                    defaultWallpaper = state.defaultWallpaper,
                )
            }
        }
    }

    /** Metro's factory in the plain form: the presenter's provider. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * Casts the provider's value. A wrong type throws ClassCastException when the node is
         * created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            TeamChatChatWallpaperNode(buildContext, plugins, presenter() as TeamChatChatWallpaperPresenter)
    }
}
