package io.element.android.features.call.impl.ui

/** What [ElementCallActivity] takes from the application's graph: it sets the call screen's fields. */
interface ElementCallBindings {
    fun inject(activity: ElementCallActivity)
}
