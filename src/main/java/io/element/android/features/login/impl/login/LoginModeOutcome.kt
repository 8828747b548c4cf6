package io.element.android.features.login.impl.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog

/** What a screen asking the login mode does with the answer: goes on with it once, or tells that the server failed. */
@Composable
fun LoginModeOutcome(state: LoginModeState, onLoginMode: (LoginMode) -> Unit) {
    when (val loginMode = state.loginMode) {
        is AsyncData.Success -> LaunchedEffect(loginMode) {
            state.eventSink(LoginModeEvent.ClearError)
            onLoginMode(loginMode.data)
        }
        is AsyncData.Failure -> ErrorDialog(
            content = stringResource(R.string.teamchat_login_error_network),
            onSubmit = { state.eventSink(LoginModeEvent.ClearError) },
        )
        else -> Unit
    }
}
