package io.element.android.features.call.impl.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.IntentCompat
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.pip.PictureInPictureEvent
import io.element.android.features.call.impl.pip.PictureInPicturePresenter
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.audio.api.AudioFocusRequester
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.theme.ElementThemeApp
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.features.call.impl.pip.PictureInPictureState

/**
 * The call screen's host: shows the call screen for the call the entry point passes in
 * EXTRA_CALL_TYPE (the call web app at the address the presenter computes), and closes when there
 * is none or once the call is left. It takes its fields from the application's graph
 * ([ElementCallBindings]) first in onCreate. While the call is shown it holds the audio focus.
 */
class ElementCallActivity : ComponentActivity(), CallScreenNavigator {
    lateinit var presenterFactory: CallScreenPresenter.Factory
    lateinit var pictureInPicturePresenter: PictureInPicturePresenter
    lateinit var appPreferencesStore: DefaultAppPreferencesStore
    lateinit var featureFlagService: DefaultFeatureFlagService
    lateinit var enterpriseService: DefaultEnterpriseService
    lateinit var buildMeta: BuildMeta
    lateinit var audioFocus: DefaultAudioFocus
    lateinit var appForegroundStateService: DefaultAppForegroundStateService
    lateinit var lockScreenService: DefaultLockScreenService
    lateinit var lockScreenEntryPoint: DefaultLockScreenEntryPoint
    lateinit var activeCallManager: DefaultActiveCallManager
    lateinit var consoleMessageLogger: ConsoleMessageLogger

    private var pipState: PictureInPictureState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings<ElementCallBindings>().inject(this)
        val callData = IntentCompat.getParcelableExtra(intent, "EXTRA_CALL_TYPE", CallData::class.java)
        if (callData == null) {
            finish()
            return
        }
        val presenter = presenterFactory.create(callData, this)
        // The call holds the audio focus while it is shown: other apps' sound pauses.
        audioFocus.requestAudioFocus(AudioFocusRequester.ElementCall) {}
        pictureInPicturePresenter.setPipActivity(this)
        setContent {
            val pip = pictureInPicturePresenter.present().also { pipState = it }
            ElementThemeApp(appPreferencesStore, featureFlagService, buildMeta) {
                CallScreenView(presenter.present(), pip, consoleMessageLogger)
            }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pipState?.eventSink?.invoke(PictureInPictureEvent.OnPictureInPictureModeChanged(isInPictureInPictureMode))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::audioFocus.isInitialized) audioFocus.releaseAudioFocus()
    }

    override fun close() = finish()
}
