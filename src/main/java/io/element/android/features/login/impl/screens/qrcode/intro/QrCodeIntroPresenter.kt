package io.element.android.features.login.impl.screens.qrcode.intro

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta

data class QrCodeIntroState(
    val appName: String,
    /** Set once the user chose to go on: the screen then opens the scan. */
    val canContinue: Boolean,
    val eventSink: (`QrCodeIntroEvent$Continue`) -> Unit,
)

/** The QR code sign-in's intro: how to show the code on the other device, then on to the scan. */
class QrCodeIntroPresenter(
    private val buildMeta: BuildMeta,
) : Presenter<QrCodeIntroState> {
    @Composable
    override fun present(): QrCodeIntroState {
        var canContinue by remember { mutableStateOf(false) }
        return QrCodeIntroState(buildMeta.applicationName, canContinue) { canContinue = true }
    }
}
