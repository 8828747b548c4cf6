package io.element.android.x

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import com.bumble.appyx.core.integrationpoint.IntegrationPointProvider
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import java.lang.ref.WeakReference

/**
 * The app's main activity: the launcher entry, the target of the disguise launcher aliases,
 * of app shortcuts and of notification intents. It hosts the Appyx root node through its
 * [appyxIntegrationPoint], as Appyx's NodeComponentActivity does (that class can't be extended
 * here: its onRequestPermissionsResult clashes with the newer ComponentActivity's).
 */
class TeamChatMainActivity : ComponentActivity(), IntegrationPointProvider {

    override lateinit var appyxIntegrationPoint: ActivityIntegrationPoint
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appyxIntegrationPoint = ActivityIntegrationPoint(this, savedInstanceState)
        // The content (the root node, lock screen observers and secure flag) comes from the DI
        // graph io.element.android.x.di.AppGraph, and waits for that graph to compile.
    }

    override fun onResume() {
        super.onResume()
        TeamChatSystemScreen.resumedActivity = WeakReference(this)
    }

    @Deprecated("Forwarded to the Appyx integration point")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        appyxIntegrationPoint.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Forwarded to the Appyx integration point")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        appyxIntegrationPoint.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        appyxIntegrationPoint.onSaveInstanceState(outState)
    }
}
