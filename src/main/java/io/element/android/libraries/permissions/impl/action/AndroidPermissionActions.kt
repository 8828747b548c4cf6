package io.element.android.libraries.permissions.impl.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/** What the app does about a permission the system no longer asks for: it opens the app's page of the system settings. */
class AndroidPermissionActions(
    private val context: Context,
) {
    fun openSettings() {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<AndroidPermissionActions> {
        override fun invoke(): AndroidPermissionActions = AndroidPermissionActions(context())
    }
}
