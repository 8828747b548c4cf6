/*
 * Runs shake detection for the shown screen and turns a shake into a screenshot request, then a
 * bug report offer. present() combines the preferences presenter's state with its own three flags,
 * and starts DefaultRageShake only while listening is true. A shake sets takeScreenshot, and
 * processScreenshot then clears that flag, stores the picture and opens the offer. Events go to
 * RoomSelectEventHandler, which is handed the flags, the preferences state, this presenter and the
 * scope.
 */
package io.element.android.features.rageshake.impl.detection

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.api.detection.RageshakeDetectionState
import io.element.android.features.rageshake.api.screenshot.ImageResult
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Listens for shakes while the screen is shown and shake-to-report is on: a shake has the screen pictured (kept in
 * [screenshotHolder] for the report), then offers to report a bug.
 */
class RageshakeDetectionPresenter(
    private val screenshotHolder: DefaultScreenshotHolder,
    private val rageShake: DefaultRageShake,
    private val preferencesPresenter: DefaultRageshakePreferencesPresenter,
) : Presenter<RageshakeDetectionState> {
    @Composable
    override fun present(): RageshakeDetectionState {
        val scope = rememberCoroutineScope()
        // The preferences presenter is composed inside this one, so changes to its state recompose
        // detection too.
        val preferencesState = preferencesPresenter.present()
        // Held as MutableState objects so the same objects can go to processScreenshot and to the
        // event handler, while the delegates below read them here.
        val isStartedState = remember { mutableStateOf(false) }
        val takeScreenshotState = remember { mutableStateOf(false) }
        val showDialogState = remember { mutableStateOf(false) }
        val isStarted by isStartedState
        var takeScreenshot by takeScreenshotState
        val showDialog by showDialogState

        // Detection pauses while the offer is shown. Started, feature on and enabled, with
        // showDialog true, gives false, so a second shake cannot request another screenshot.
        val listening = isStarted && preferencesState.isFeatureEnabled && preferencesState.isEnabled && !showDialog
        // Also keyed on sensitivity: a new value disposes the old listener and starts a new one
        // with it.
        DisposableEffect(listening, preferencesState.sensitivity) {
            if (listening) {
                rageShake.interceptor = { takeScreenshot = true }
                rageShake.start(preferencesState.sensitivity)
            }
            onDispose {
                // Disposal always clears the interceptor and stops detection, even when nothing
                // was started, so every key change leaves the detector off before any restart.
                rageShake.interceptor = null
                rageShake.stop()
            }
        }

        return RageshakeDetectionState(
            takeScreenshot = takeScreenshot,
            showDialog = showDialog,
            isStarted = isStarted,
            preferenceState = preferencesState,
            eventSink = RoomSelectEventHandler(preferencesState, showDialogState, isStartedState, this, scope, takeScreenshotState),
        )
    }

    /**
     * The request is cleared first, and the offer opens only after the file has been written or
     * deleted.
     */
    internal suspend fun processScreenshot(imageResult: ImageResult, takeScreenshot: MutableState<Boolean>, showDialog: MutableState<Boolean>) {
        takeScreenshot.value = false
        saveScreenshot(imageResult)
        showDialog.value = true
    }

    /** Keeps the picture for the report; without one, an older picture is not sent in its place. */
    private suspend fun saveScreenshot(imageResult: ImageResult) = withContext(Dispatchers.IO) {
        // The same file is reused for every shake. A success overwrites it as a PNG, which is
        // lossless and ignores the quality value of 100; an error deletes it.
        val file = screenshotHolder.file
        when (imageResult) {
            is ImageResult.Success -> file.outputStream().use { imageResult.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            is ImageResult.Error -> file.delete()
        }
    }

    class MetroFactory(
        private val screenshotHolder: Provider<DefaultScreenshotHolder>,
        private val rageShake: Provider<DefaultRageShake>,
        private val preferencesPresenter: Provider<DefaultRageshakePreferencesPresenter>,
    ) : Factory<RageshakeDetectionPresenter> {
        override fun invoke(): RageshakeDetectionPresenter = newInstance(screenshotHolder.invoke(), rageShake.invoke(), preferencesPresenter.invoke())

        companion object {
            fun create(
                screenshotHolder: Provider<DefaultScreenshotHolder>,
                rageShake: Provider<DefaultRageShake>,
                preferencesPresenter: Provider<DefaultRageshakePreferencesPresenter>,
            ) = MetroFactory(screenshotHolder, rageShake, preferencesPresenter)

            fun newInstance(screenshotHolder: DefaultScreenshotHolder, rageShake: DefaultRageShake, preferencesPresenter: DefaultRageshakePreferencesPresenter) =
                RageshakeDetectionPresenter(screenshotHolder, rageShake, preferencesPresenter)
        }
    }
}
