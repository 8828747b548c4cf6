package io.element.android.libraries.deeplink.impl.usecase

import android.content.Context
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.qrcode.startSharePlainTextIntent
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import timber.log.Timber

/**
 * Invites friends to the app: the system's share sheet offers a text naming the app with the link of the signed-in
 * account, so whoever gets it can start a chat with us.
 */
class DefaultInviteFriendsUseCase(
    private val stringProvider: AndroidStringProvider,
    private val matrixClient: RustMatrixClient,
    private val buildMeta: BuildMeta,
    private val permalinkBuilder: DefaultPermalinkBuilder,
) {
    /** The text shared, or null when the account has no link. */
    fun inviteText(): String? = permalinkBuilder.permalinkForUser(matrixClient.sessionId).fold(
        onSuccess = { link -> stringProvider.getString(R.string.invite_friends_text, buildMeta.applicationName, link) },
        onFailure = { Timber.e(it, "No link for the account"); null },
    )

    /** Opens the share sheet with [inviteText]; from outside an activity the sheet starts a task of its own. */
    fun execute(context: Context) {
        val text = inviteText() ?: return
        context.startSharePlainTextIntent(stringProvider.getString(R.string.invite_friends_action, buildMeta.applicationName), text)
    }

    class MetroFactory(
        private val stringProvider: Provider<out AndroidStringProvider>,
        private val matrixClient: Provider<out RustMatrixClient>,
        private val buildMeta: Provider<out BuildMeta>,
        private val permalinkBuilder: Provider<out DefaultPermalinkBuilder>,
    ) : Factory<DefaultInviteFriendsUseCase> {
        override fun invoke(): DefaultInviteFriendsUseCase =
            newInstance(stringProvider.invoke(), matrixClient.invoke(), buildMeta.invoke(), permalinkBuilder.invoke())

        companion object {
            fun create(
                stringProvider: Provider<out AndroidStringProvider>,
                matrixClient: Provider<out RustMatrixClient>,
                buildMeta: Provider<out BuildMeta>,
                permalinkBuilder: Provider<out DefaultPermalinkBuilder>,
            ) = MetroFactory(stringProvider, matrixClient, buildMeta, permalinkBuilder)

            fun newInstance(
                stringProvider: AndroidStringProvider,
                matrixClient: RustMatrixClient,
                buildMeta: BuildMeta,
                permalinkBuilder: DefaultPermalinkBuilder,
            ) = DefaultInviteFriendsUseCase(stringProvider, matrixClient, buildMeta, permalinkBuilder)
        }
    }
}
