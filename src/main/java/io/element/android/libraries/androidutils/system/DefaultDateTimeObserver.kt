package io.element.android.libraries.androidutils.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells when the device's time zone, date or clock changes, so that shown dates and times are
 * formatted again.
 */
class DefaultDateTimeObserver(
    context: Context,
) {
    sealed interface Event {
        data object TimeZoneChanged : Event
        data object DateChanged : Event
        data object TimeChanged : Event
    }

    private val mutableChanges = MutableSharedFlow<Event>(extraBufferCapacity = 8)
    val changes: SharedFlow<Event> = mutableChanges.asSharedFlow()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_TIMEZONE_CHANGED -> mutableChanges.tryEmit(Event.TimeZoneChanged)
                Intent.ACTION_DATE_CHANGED -> mutableChanges.tryEmit(Event.DateChanged)
                Intent.ACTION_TIME_CHANGED -> mutableChanges.tryEmit(Event.TimeChanged)
            }
        }
    }

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
        }
        ContextCompat.registerReceiver(context.applicationContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
