package io.element.android.features.preferences.impl

import com.bumble.appyx.core.plugin.Plugin

/**
 * What the settings list asks of the signed-in app around it: the encryption row's way to this phone's verification
 * (PreferencesRootView's onVerificationClick), and the add another account row's sign-in of one more account.
 */
interface SettingsCallback : Plugin {
    fun openVerification()

    fun addAccount()
}
