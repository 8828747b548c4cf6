/*
 * Hosts the screen that shows a QR code for a new phone. It builds its presenter from the code
 * passed in the node inputs, renders the view, and moves on once the presenter reports the code
 * scanned. Back and cancel go straight to the parent's Callback. The move to number entry is fired
 * from an effect keyed on isScanned.
 */
package io.element.android.features.linknewdevice.impl.screens.qrcode

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import kotlinx.parcelize.Parcelize

/** Shows the sign-in QR code a new phone scans; once scanned, the number it shows is asked for. */
class ShowQrCodeNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ShowQrCodePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    @Parcelize
    data class Inputs(val qrCode: String) : NodeInputs, Parcelable

    interface Callback : Plugin {
        fun onBack()

        fun onCancel()

        fun navigateToEnterNumber()
    }

    /**
     * Inputs are read once at construction, so the presenter is tied to that code for the node's
     * lifetime.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().qrCode)

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        val state = presenter.present()
        // The effect restarts when isScanned changes. Its first run, with false, does nothing. The
        // run after the flip to true calls navigateToEnterNumber once.
        LaunchedEffect(state.isScanned) {
            if (state.isScanned) callback.navigateToEnterNumber()
        }
        ShowQrCodeView(state = state, onBackClick = callback::onBack, onCancelClick = callback::onCancel, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        /**
         * The provider's value is cast to ShowQrCodePresenter.Factory; any other type would throw
         * ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ShowQrCodeNode =
            ShowQrCodeNode(buildContext, plugins, presenterFactory() as ShowQrCodePresenter.Factory)
    }
}
