/*
 * Shows the short code the new device displays while the QR code sign-in waits for the other
 * device to confirm. The step, read from the node's inputs, picks the title and gives the code.
 * Back and the Cancel button both call the parent's onCancel, and nothing else on the page acts.
 */
package io.element.android.features.login.impl.screens.qrcode.confirmation

import android.os.Parcelable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.parcelize.Parcelize

/** The code the new device shows while the other device confirms the sign-in. */
sealed interface QrCodeConfirmationStep : NodeInputs, Parcelable {
    /**
     * The text shown large under the header, exactly as given, with no formatting.
     */
    val code: String

    /**
     * The two steps differ only in the title the page shows over the same code.
     */
    @Parcelize
    data class DisplayCheckCode(override val code: String) : QrCodeConfirmationStep

    @Parcelize
    data class DisplayVerificationCode(override val code: String) : QrCodeConfirmationStep
}

/** Shows the step's code and waits for the other device; cancel gives the sign-in up. */
class QrCodeConfirmationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onCancel()
    }

    /**
     * Read from the inputs the node was built with, so the step and its code stay the same for the
     * node's life.
     */
    private val step = inputs<QrCodeConfirmationStep>()

    @Composable
    override fun View(modifier: Modifier) {
        // Looked up on each composition. Back and the footer button share it, so leaving either
        // way is a cancel.
        val onCancel = callback<Callback>()::onCancel
        TeamChatPage(
            modifier = modifier,
            onBack = onCancel,
            footer = {
                OutlinedButton(
                    text = stringResource(R.string.teamchat_qr_login_cancel),
                    onClick = onCancel,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            },
        ) {
            // The when covers both steps of the sealed type with no else, so adding a step fails
            // to compile until it gets a title here.
            TeamChatHeroHeader(
                title = stringResource(
                    when (step) {
                        is QrCodeConfirmationStep.DisplayCheckCode -> R.string.teamchat_qr_login_check_code_title
                        is QrCodeConfirmationStep.DisplayVerificationCode -> R.string.teamchat_qr_login_verification_code_title
                    }
                ),
                subtitle = stringResource(R.string.teamchat_qr_login_waiting),
            )
            Spacer(Modifier.height(24.dp))
            Text(text = step.code, style = ElementTheme.typography.fontHeadingXlBold, modifier = Modifier.padding(horizontal = 24.dp))
        }
    }
}
