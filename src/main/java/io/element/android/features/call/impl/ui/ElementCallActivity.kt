package io.element.android.features.call.impl.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.IntentCompat
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.pip.PictureInPictureEvent
import io.element.android.features.call.impl.pip.PictureInPicturePresenter
import io.element.android.features.call.impl.pip.PictureInPictureState

/**
 * The call screen's host: shows the call screen for the call the entry point passes in
 * EXTRA_CALL_TYPE (the call web app at the address the presenter computes), and closes when there
 * is none or once the call is left. The DI graph fills its fields (AppGraph's
 * inject(ElementCallActivity)) before it is created.
 */
class ElementCallActivity : ComponentActivity(), CallScreenNavigator {
    lateinit var presenterFactory: CallScreenPresenter.Factory
    lateinit var pictureInPicturePresenter: PictureInPicturePresenter

    private var pipState: PictureInPictureState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callData = IntentCompat.getParcelableExtra(intent, "EXTRA_CALL_TYPE", CallData::class.java)
        if (callData == null) {
            finish()
            return
        }
        val presenter = presenterFactory.create(callData, this)
        pictureInPicturePresenter.setPipActivity(this)
        setContent {
            val pip = pictureInPicturePresenter.present().also { pipState = it }
            ElementTheme { CallScreenView(presenter.present(), pip) }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pipState?.eventSink?.invoke(PictureInPictureEvent.OnPictureInPictureModeChanged(isInPictureInPictureMode))
    }

    override fun close() = finish()
}
