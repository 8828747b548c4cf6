package io.element.android.features.logout.impl.direct

import androidx.compose.runtime.Composable
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.logout.impl.LogoutDialogs
import io.element.android.features.logout.impl.LogoutState

/** Signs out from another screen (the home's menu) with the sign-out's dialogs alone, without its page. */
class DefaultDirectLogoutView {
    @Composable
    fun Render(state: LogoutState) {
        LogoutDialogs(state)
    }

    object MetroFactory : Factory<DefaultDirectLogoutView> {
        override fun invoke(): DefaultDirectLogoutView = DefaultDirectLogoutView()
    }
}
