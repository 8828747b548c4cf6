package io.element.android.features.logout.impl.direct

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.logout.impl.LogoutPresenter
import io.element.android.features.logout.impl.LogoutState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService

/**
 * The sign-out that another screen starts directly and shows with [DefaultDirectLogoutView]'s dialogs alone: it
 * asks, then signs the session out as the sign-out screen does. It holds the session's encryption service the graph
 * gives it.
 */
class DirectLogoutPresenter(
    private val matrixClient: RustMatrixClient,
    val encryptionService: RustEncryptionService,
) : Presenter<LogoutState> {
    @Composable
    override fun present(): LogoutState {
        val logoutPresenter = remember { LogoutPresenter(matrixClient) }
        return logoutPresenter.present()
    }

    class MetroFactory(
        private val matrixClient: Provider<RustMatrixClient>,
        private val encryptionService: Provider<RustEncryptionService>,
    ) : Factory<DirectLogoutPresenter> {
        override fun invoke(): DirectLogoutPresenter = newInstance(matrixClient.invoke(), encryptionService.invoke())

        companion object {
            fun create(matrixClient: Provider<RustMatrixClient>, encryptionService: Provider<RustEncryptionService>) =
                MetroFactory(matrixClient, encryptionService)

            fun newInstance(matrixClient: RustMatrixClient, encryptionService: RustEncryptionService) =
                DirectLogoutPresenter(matrixClient, encryptionService)
        }
    }
}
