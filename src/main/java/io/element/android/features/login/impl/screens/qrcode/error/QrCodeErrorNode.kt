/*
 * Shows why a QR code sign-in failed and offers to start over. The error type comes in as the
 * node's inputs and picks the subtitle, and back and the Try again button both call the parent's
 * onRetry. BuildMeta is held only to put the app's name into the unknown-error text.
 */
package io.element.android.features.login.impl.screens.qrcode.error

import android.os.Parcelable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import kotlinx.parcelize.Parcelize

/** Why the QR code sign-in failed, as its error screen tells it. */
sealed interface QrCodeErrorScreenType : NodeInputs, Parcelable {
    /**
     * Each error type is a single parcelable object, matched by value in the when below.
     */
    @Parcelize
    data object Declined : QrCodeErrorScreenType

    @Parcelize
    data object Expired : QrCodeErrorScreenType

    @Parcelize
    data object UnknownError : QrCodeErrorScreenType
}

/** Tells why the sign-in failed; "Try again" goes back to the start. */
class QrCodeErrorNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val buildMeta: BuildMeta,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onRetry()
    }

    /**
     * Fixed for the node's life, since it comes from the inputs the node was built with.
     */
    private val errorType = inputs<QrCodeErrorScreenType>()

    @Composable
    override fun View(modifier: Modifier) {
        // Back is wired to retry as well, so both ways out of the page lead to the parent's
        // onRetry.
        val onRetry = callback<Callback>()::onRetry
        TeamChatPage(
            modifier = modifier,
            onBack = onRetry,
            footer = {
                Button(
                    text = stringResource(R.string.teamchat_qr_login_try_again),
                    onClick = onRetry,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            },
        ) {
            TeamChatHeroHeader(
                title = stringResource(R.string.teamchat_qr_login_error_title),
                subtitle = when (errorType) {
                    // Declined and Expired use fixed strings, and only the unknown error names the
                    // app, taken from buildMeta.
                    QrCodeErrorScreenType.Declined -> stringResource(R.string.teamchat_qr_login_error_declined)
                    QrCodeErrorScreenType.Expired -> stringResource(R.string.teamchat_qr_login_error_expired)
                    QrCodeErrorScreenType.UnknownError -> stringResource(R.string.teamchat_qr_login_error_unknown, buildMeta.applicationName)
                },
            )
        }
    }

    /**
     * Each invoke reads BuildMeta from the provider again and passes it to a new node with the
     * given context and plugins.
     */
    class MetroFactory(@JvmField val buildMeta: Provider<out BuildMeta>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): QrCodeErrorNode = newInstance(buildContext, plugins, buildMeta.invoke())

        companion object {
            fun create(buildMeta: Provider<out BuildMeta>) = MetroFactory(buildMeta)

            // Builds the node directly from a BuildMeta already in hand, with no provider in
            // between.
            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, buildMeta: BuildMeta) = QrCodeErrorNode(buildContext, plugins, buildMeta)
        }
    }
}
