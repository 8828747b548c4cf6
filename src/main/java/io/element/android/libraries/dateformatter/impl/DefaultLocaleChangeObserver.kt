package io.element.android.libraries.dateformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArraySet

/** Tells its listeners when the device's language changes, so that formatters built for the old locale are built again. */
class DefaultLocaleChangeObserver(
    context: Context,
) {
    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_LOCALE_CHANGED) listeners.forEach { it() }
        }
    }

    init {
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            IntentFilter(Intent.ACTION_LOCALE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultLocaleChangeObserver> {
        override fun invoke(): DefaultLocaleChangeObserver = DefaultLocaleChangeObserver(context.invoke())
    }
}
