package io.element.android.libraries.push.impl.battery

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Opens another app's screen (a system setting) from the application's context, in a task of its own. The graph
 * builds it over the context alone (R8's `DefaultIntentProvider.MetroFactory(context, 10)` holder).
 */
class ExternalIntentLauncher(
    private val context: Context,
) {
    /** False when no app on the device opens [intent]. */
    fun launch(intent: Intent): Boolean = try {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (_: ActivityNotFoundException) {
        false
    }

    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<ExternalIntentLauncher> {
        override fun invoke(): ExternalIntentLauncher = ExternalIntentLauncher(context())
    }
}
