package io.element.android.features.preferences.impl.teamchat.invites

import android.content.Context
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Writes the text that is shared with an invite code: where to sign up, the code and how many
 * days it is still good for. Only English ships with the app's strings.
 */
class InviteTextFactory(private val context: Context) {
    fun composeShareText(website: String, code: String, daysAvailable: Int, language: TeamChatInviteLanguage): String =
        context.resources.getQuantityString(R.plurals.teamchat_invites_share_text, daysAvailable, website, code, daysAvailable)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<InviteTextFactory> {
        override fun invoke(): InviteTextFactory = InviteTextFactory(context.invoke())
    }
}
