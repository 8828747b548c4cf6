/*
 * Decides on and applies picture-in-picture for the call screen. The activity is held weakly and
 * swapped by setPipActivity; present() checks the system feature once, keeps the in-PiP flag in
 * Compose state, and returns a state whose sink either shrinks the current activity or records the
 * mode the system reports.
 */
package io.element.android.features.call.impl.pip

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import java.lang.ref.WeakReference

/**
 * The call screen's picture-in-picture: supported where the device has the feature; entering it
 * shrinks the activity set with [setPipActivity].
 */
class PictureInPicturePresenter(
    private val context: Context,
) : Presenter<PictureInPictureState> {
    /**
     * Weak so the presenter never keeps a finished activity alive; it starts empty, so entering
     * PiP before setPipActivity does nothing.
     */
    private var pipActivity = WeakReference<Activity>(null)

    fun setPipActivity(activity: Activity?) {
        pipActivity = WeakReference(activity)
    }

    @Composable
    override fun present(): PictureInPictureState {
        val supportPip = remember { context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) }
        // Changed only by OnPictureInPictureModeChanged; requesting PiP does not set it.
        var isInPictureInPicture by remember { mutableStateOf(false) }
        return PictureInPictureState(supportPip, isInPictureInPicture) { event ->
            when (event) {
                PictureInPictureEvent.EnterPictureInPicture ->
                    if (supportPip) pipActivity.get()?.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                is PictureInPictureEvent.OnPictureInPictureModeChanged -> isInPictureInPicture = event.isInPip
            }
        }
    }
}
