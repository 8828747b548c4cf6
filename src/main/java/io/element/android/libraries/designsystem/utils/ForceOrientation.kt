package io.element.android.libraries.designsystem.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** Holds the screen in portrait while this is composed, then gives back the previous orientation. */
@Composable
fun ForceOrientation() {
    val activity = LocalContext.current.findActivity() ?: return
    DisposableEffect(activity) {
        val previous = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        onDispose { activity.requestedOrientation = previous }
    }
}

/** [ForceOrientation] on phones only: screens narrower than 600dp. */
@Composable
fun ForceOrientationInMobileDevices() {
    if (LocalConfiguration.current.smallestScreenWidthDp < 600) {
        ForceOrientation()
    }
}

/** Turns the screen to full brightness while this is composed (for a code to be scanned). */
@Composable
fun ForceMaxBrightness() {
    val activity = LocalContext.current.findActivity() ?: return
    DisposableEffect(activity) {
        val window = activity.window
        val previous = window.attributes.screenBrightness
        window.attributes = window.attributes.apply { screenBrightness = 1f }
        onDispose { window.attributes = window.attributes.apply { screenBrightness = previous } }
    }
}

/** Hides the keyboard when this leaves the composition. */
@Composable
fun HideKeyboardWhenDisposed() {
    val keyboard = LocalSoftwareKeyboardController.current
    DisposableEffect(Unit) {
        onDispose { keyboard?.hide() }
    }
}
