package io.element.android.features.login.impl.screens.classic.missingkeybackup

import androidx.compose.runtime.Composable
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta

data class MissingKeyBackupState(val appName: String)

/** The classic sign-in's screen for an account whose keys the other app never backed up: it names this app. */
class MissingKeyBackupPresenter(
    private val buildMeta: BuildMeta,
) : Presenter<MissingKeyBackupState> {
    @Composable
    override fun present(): MissingKeyBackupState = MissingKeyBackupState(buildMeta.applicationName)

    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<MissingKeyBackupPresenter> {
        override fun invoke(): MissingKeyBackupPresenter = MissingKeyBackupPresenter(buildMeta())
    }
}
