package io.element.android.features.login.impl.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

data class OnBoardingState(
    val productionApplicationName: String,
    /** Another account is already signed in: the screen adds one. */
    val isAddingAccount: Boolean,
)

/** The first screen of a signed-out app: who it is, and the ways in. */
class OnBoardingPresenter(
    private val buildMeta: BuildMeta,
    private val sessionStore: DatabaseSessionStore,
) : Presenter<OnBoardingState> {
    @Composable
    override fun present(): OnBoardingState {
        val isAddingAccount by produceState(false) { value = sessionStore.numberOfSessions() > 0 }
        return OnBoardingState(
            productionApplicationName = buildMeta.applicationName,
            isAddingAccount = isAddingAccount,
        )
    }
}
