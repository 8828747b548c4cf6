package io.element.android.x

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the app as Android does, with the parts Robolectric leaves out: installing grants the permissions
 * the manifest asks for (this host shows no permission dialog), the phone's network reaches the internet
 * (Robolectric's has no capabilities), and the process creates the manifest's
 * content providers (androidx.startup's runs the initializers) before the launcher opens
 * [TeamChatMainActivity]. Robolectric keeps one process for many app starts, so androidx.startup's record
 * of what already ran is dropped first, as a new process would have none.
 */
object TeamChatHost {
    fun start(): ActivityController<TeamChatMainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS)
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        info.providers.orEmpty().forEach { provider ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
        return Robolectric.buildActivity(TeamChatMainActivity::class.java).setup()
    }
}
