package io.element.android.features.messages.impl

import android.app.Activity

/** A screenshot alert registered on [activity]: the system calls [callback] when the screen it shows is captured (API 34 and later). */
class ScreenCaptureRegistration(
    val activity: Activity,
    val callback: Activity.ScreenCaptureCallback,
)
