package io.element.android.features.call.impl.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.core.content.IntentCompat
import io.element.android.features.call.api.CallData

/**
 * Stand-in for the call screen's host activity: the call engine (a web app served by the call
 * server) can't be had here, so the activity only hosts the app's empty call web view for the
 * call the entry point passes in EXTRA_CALL_TYPE, and closes when there is none.
 */
class ElementCallActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callData = IntentCompat.getParcelableExtra(intent, "EXTRA_CALL_TYPE", CallData::class.java)
        if (callData == null) {
            finish()
            return
        }
        setContentView(TeamChatCallWebView(this))
    }
}
