package io.element.android.x

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.impl.ui.CallWebMessageBridge
import io.element.android.stubs.callapp.StandInCallApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.WeakHashMap

/**
 * Starts the app as Android does, with the parts Robolectric leaves out: installing grants the permissions
 * the manifest asks for (this host shows no permission dialog), the phone's network reaches the internet
 * (Robolectric's has no capabilities), and the process creates the manifest's
 * content providers (androidx.startup's runs the initializers) before the launcher opens
 * [TeamChatMainActivity]. Robolectric keeps one process for many app starts, so androidx.startup's record
 * of what already ran is dropped first, as a new process would have none.
 * It then keeps the app's task as Android does: the activities that the app starts (the call screen among them) and
 * those that a launcher's shortcut or entry ([launch]), a link or another app's share opens ([open]) are created over the
 * one in front, which shows until it finishes (a new task's start of the task's root activity brings the task forward);
 * it stands for the system's photo and document pickers and camera ([pick]), and for the web engine where the call screen shows
 * the call web app's page ([runCallPages]).
 */
object TeamChatHost {
    /** The app's task: its activities, the one in front last. */
    private val task = mutableListOf<ActivityController<out Activity>>()

    /** The activity in front, whose screen is shown. */
    val front: Activity get() = task.last().get()

    fun start(): ActivityController<TeamChatMainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS)
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        info.providers.orEmpty().forEach { provider ->
            // With the manifest's own ProviderInfo (its flags), which FileProvider checks as it is created.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
        return Robolectric.buildActivity(TeamChatMainActivity::class.java).setup().also { task.clear(); task.add(it) }
    }

    /** The front activity's window and the windows over it (its dialogs, sheets and menus), the topmost last. */
    val windows: List<View>
        get() = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
            .let { all -> all.drop(all.indexOf(front.window.decorView).coerceAtLeast(0)) }.filter { it.isShown }

    /** The person presses Back: the topmost window takes it, a dialog or sheet before the screen under it. */
    fun back() = (windows.lastOrNull()?.findViewTreeOnBackPressedDispatcherOwner() ?: front as ComponentActivity).onBackPressedDispatcher.onBackPressed()

    /** The person goes to the phone's home screen: the activity in front is paused and stopped. */
    fun leave() = task.last().moveTo(Lifecycle.State.CREATED)

    /** The person comes back to the app: the activity in front is started and resumed. */
    fun comeBack() = task.last().moveTo(Lifecycle.State.RESUMED)

    /**
     * Opens [intent] as Android opens a standard activity for it: the one in front is paused, the new one created,
     * started and resumed, then the one under it stopped. With FLAG_ACTIVITY_CLEAR_TOP a running activity of that class
     * and those over it finish, so the new one takes their place. An intent that no activity of the app takes fails.
     */
    fun open(intent: Intent) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val info = checkNotNull(app.packageManager.resolveActivity(intent, 0)?.activityInfo) { "No activity of the app takes $intent" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        val cleared = task.indexOfFirst { it.get().javaClass == type }.takeIf { intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && it >= 0 }
        // A new task's start of the activity at the root of the app's task brings that task forward as it is.
        if (intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && cleared == null && task.firstOrNull()?.get()?.javaClass == type) return task.last().moveTo(Lifecycle.State.RESUMED)
        val under = task.lastOrNull()?.also { if (it.get().lifecycle().isAtLeast(Lifecycle.State.RESUMED)) it.pause() }
        val opened = Robolectric.buildActivity(type, intent).setup()
        under?.moveTo(Lifecycle.State.CREATED)
        cleared?.let { from -> task.subList(from, task.size).run { reversed().forEach { it.get().finish(); it.moveTo(Lifecycle.State.DESTROYED) }; clear() } }
        task.add(opened)
    }

    /**
     * The person taps the app's icon on the launcher: the launcher entry that is enabled (the app's own alias, or the
     * disguise's that `DefaultTeamChatDisguise` enabled in its place) is opened as a launcher opens it, in a new task.
     */
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        open(main.setClassName(app, entry.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED))
    }

    /**
     * What Android does between two of the person's actions: creates the app's own activities that the app started
     * (other apps' are not here), and closes an activity that finished, showing the one under it again.
     */
    fun settle() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { started ->
            if (app.packageManager.resolveActivity(started, 0)?.activityInfo?.packageName == app.packageName) open(started) else println("(to another app: $started)")
        }
        runCallPages()
        while (task.size > 1 && task.last().get().isFinishing) {
            task.removeAt(task.size - 1).moveTo(Lifecycle.State.DESTROYED)
            task.last().moveTo(Lifecycle.State.RESUMED)
        }
    }

    /**
     * The system's photo picker (PICK_IMAGES) or document picker (OPEN_DOCUMENT) that the app started for a result
     * hands back [file], as the person picks it there; the camera (IMAGE_CAPTURE) writes it into the intent's EXTRA_OUTPUT.
     */
    fun pick(file: File) {
        val started = checkNotNull(generateSequence { shadowOf(front).nextStartedActivityForResult }.lastOrNull()) { "No picker is open" }
        started.intent.takeIf { it.action == MediaStore.ACTION_IMAGE_CAPTURE }?.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
            ?.let { output -> front.contentResolver.openOutputStream(output)!!.use { it.write(file.readBytes()) } }
        shadowOf(front).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
    }

    /** Each call web view's page, and the last script the app ran in it that the page answered. */
    private val pages = WeakHashMap<WebView, Pair<StandInCallApp.Page, String?>>()

    /**
     * The web engine's part for the call web app's page (the stand-in [StandInCallApp]) that the front activity shows:
     * Robolectric's web view loads no page and runs no script, so the page's own [StandInCallApp.Page] does: a page just
     * loaded tells the app it is ready, and each script the app runs in it gets the page's answer, through the bridge the
     * app gave the page, until the page has nothing more to say.
     */
    private fun runCallPages() {
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val said = webViews(front.window.decorView).count { view ->
                val shadow = shadowOf(view)
                val bridge = shadow.getJavascriptInterface(CallWebMessageBridge.NAME) as? CallWebMessageBridge ?: return@count false
                // A load (again, on Call again): the loaded address is taken, so that the next load is seen.
                shadow.lastLoadedUrl?.let { url ->
                    pages[view] = StandInCallApp.Page(url) to shadow.lastEvaluatedJavascript
                    ReflectionHelpers.setField(shadow, "lastUrl", null)
                    bridge.postMessage(pages.getValue(view).first.onLoad())
                    return@count true
                }
                val (page, answered) = pages[view] ?: return@count false
                val script = shadow.lastEvaluatedJavascript?.takeIf { it !== answered } ?: return@count false
                pages[view] = page to script
                page.run(script)?.let(bridge::postMessage) != null
            }
        } while (said > 0)
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.lifecycle() = (this as LifecycleOwner).lifecycle.currentState

    /** Takes the activity down or up to [state] through each step between, as Android calls them. */
    private fun ActivityController<out Activity>.moveTo(state: Lifecycle.State) {
        val now = get().lifecycle()
        if (now == Lifecycle.State.DESTROYED) return
        if (state < Lifecycle.State.RESUMED && now.isAtLeast(Lifecycle.State.RESUMED)) pause()
        if (state < Lifecycle.State.STARTED && now.isAtLeast(Lifecycle.State.STARTED)) stop()
        if (state == Lifecycle.State.DESTROYED) destroy()
        // A stopped activity comes back through onRestart, which Android calls before onStart: without it Activity
        // keeps itself stopped and never calls its next onStop, so the app never again counts as in the background.
        if (state.isAtLeast(Lifecycle.State.STARTED) && !now.isAtLeast(Lifecycle.State.STARTED)) restart()
        if (state == Lifecycle.State.RESUMED && !now.isAtLeast(Lifecycle.State.RESUMED)) resume()
    }
}
