package io.element.android.features.preferences.api

import android.os.Parcelable

/** The way into the preferences flow; [InitialTarget] names the screen it opens on. */
interface PreferencesEntryPoint {
    sealed interface InitialTarget : Parcelable
}
