/*
 * Lays out the onboarding page: the app's name and a subtitle in the header, and the ways in as a
 * column of buttons in the footer. It only draws and forwards taps; OnBoardingState decides
 * whether back and the problem report appear.
 */
package io.element.android.features.login.impl.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.TextButton

@Composable
fun OnBoardingView(
    state: OnBoardingState,
    onSignIn: () -> Unit,
    onSignInWithQrCode: () -> Unit,
    onCreateAccount: () -> Unit,
    onReportProblem: () -> Unit,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
) {
    // Back is offered only when another account is signed in. On a first sign-in null is passed,
    // even if onBackClick was given.
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick.takeIf { state.isAddingAccount },
        footer = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Sign in is the filled button, and the QR code and create account ways are
                // outlined below it.
                Button(text = stringResource(R.string.teamchat_onboarding_sign_in), onClick = onSignIn, modifier = Modifier.fillMaxWidth())
                OutlinedButton(text = stringResource(R.string.teamchat_qr_login_intro_title), onClick = onSignInWithQrCode, modifier = Modifier.fillMaxWidth())
                OutlinedButton(text = stringResource(R.string.teamchat_onboarding_create_account), onClick = onCreateAccount, modifier = Modifier.fillMaxWidth())
                // Hidden unless a bug report server is set, so the report has a server to go to.
                if (state.canReportBug) {
                    TextButton(text = stringResource(R.string.teamchat_onboarding_report_problem), onClick = onReportProblem, modifier = Modifier.fillMaxWidth())
                }
            }
        },
    ) {
        // The padding gives the empty Spacer a height of 48dp, which pushes the header down from
        // the top.
        Spacer(Modifier.padding(top = 48.dp))
        TeamChatHeroHeader(
            title = stringResource(R.string.teamchat_onboarding_title, state.productionApplicationName),
            subtitle = stringResource(R.string.teamchat_onboarding_subtitle),
        )
    }
}
