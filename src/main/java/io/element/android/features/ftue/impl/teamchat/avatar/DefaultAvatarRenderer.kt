package io.element.android.features.ftue.impl.teamchat.avatar

import android.content.Context
import androidx.annotation.DrawableRes
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.designsystem.teamchat.TeamChatDefaultAvatars

/** Draws one of the default profile pictures into the JPEG bytes uploaded as the account's avatar. */
class DefaultAvatarRenderer(
    private val context: Context,
) {
    fun render(@DrawableRes picture: Int): ByteArray = requireNotNull(TeamChatDefaultAvatars.renderJpeg(context, picture)) {
        "Default picture $picture cannot be drawn"
    }

    /** The graph's factory: the app's context. */
    class MetroFactory(
        @JvmField val context: Provider<*>,
    ) : Factory<DefaultAvatarRenderer> {
        override fun invoke(): DefaultAvatarRenderer = DefaultAvatarRenderer(context() as Context)
    }
}
