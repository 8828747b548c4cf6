/*
 * Turns the system's screen-off broadcast into a cold flow. Each collector registers its own
 * receiver for as long as it collects.
 */
package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Emits each time the phone's screen is turned off. */
class ScreenOffObserver(private val context: Context) {
    val updates: Flow<Unit> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The filter already admits only this action; trySend drops the event rather than
                // suspend inside the receiver.
                if (intent.action == Intent.ACTION_SCREEN_OFF) trySend(Unit)
            }
        }
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        // callbackFlow throws if its block ends without awaitClose; this keeps the receiver
        // registered until collection is cancelled, then unregisters it.
        awaitClose { context.unregisterReceiver(receiver) }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<ScreenOffObserver> {
        override fun invoke(): ScreenOffObserver = ScreenOffObserver(context.invoke())
    }
}
