package io.element.android.x

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumble.appyx.core.integration.NodeHost
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import com.bumble.appyx.core.integrationpoint.IntegrationPointProvider
import io.element.android.features.lockscreen.api.InactivityLifecycleObserver
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.handleSecureFlag
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import io.element.android.libraries.designsystem.theme.ElementThemeApp
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The app's main activity: the launcher entry, the target of the disguise launcher aliases,
 * of app shortcuts and of notification intents, which go to the root's intent resolver. It hosts the Appyx root node through its
 * [appyxIntegrationPoint], as Appyx's NodeComponentActivity does (that class can't be extended
 * here: its onRequestPermissionsResult clashes with the newer ComponentActivity's).
 */
class TeamChatMainActivity : ComponentActivity(), IntegrationPointProvider {

    override lateinit var appyxIntegrationPoint: ActivityIntegrationPoint
        private set

    private var mainNode: MainNode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appyxIntegrationPoint = ActivityIntegrationPoint(this, savedInstanceState)
        val appGraph = (application as ElementXApplication).graph
        val lockScreenService = appGraph.lockScreenService()
        // The lock timer runs while this screen is shown; while locked the app's content stays out of the recents.
        lifecycle.addObserver(InactivityLifecycleObserver(lockScreenService, this))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                lockScreenService.lockState.collect { handleSecureFlag(this@TeamChatMainActivity, it is LockScreenLockState.Locked) }
            }
        }
        setContent {
            ElementThemeApp(appGraph.preferencesStore(), appGraph.featureFlagService(), appGraph.buildMeta()) {
                NodeHost(integrationPoint = appyxIntegrationPoint) { buildContext ->
                    MainNode(buildContext, emptyList(), appGraph, appGraph.teamChatUpdater()).also { node ->
                        mainNode = node
                        // The intent the app was opened with, once; a recreated activity has handled it already.
                        if (savedInstanceState == null) node.handleIntent(intent)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mainNode?.handleIntent(intent)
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
