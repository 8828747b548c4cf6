package io.element.android.x

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.call.impl.utils.TeamChatCallConfig
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateServer
import io.element.android.stubs.callapp.StandInCallApp
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RobolectricTestRunner.RobolectricFrameworkMethod
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.plugins.HierarchicalConfigurationStrategy.ConfigurationImpl
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The README's run command, not a test (surefire's default includes leave it out; `-Dtest=TeamChatRun` runs it).
 * Starts the stand-ins and the app as the host does ([TeamChatHost]), plays the steps of `-Dsteps` (`tap TEXT`,
 * `tap-first TEXT`, `tap-part TEXT`, `press TEXT`, `swipe left|right TEXT`, `hold TEXT`, `release`, `scroll TEXT`,
 * `link TEXT`, `type FIELD=TEXT`, `back`, `leave`, `return`, `wait MS`, the phone's `pick FILE`, `gps LAT,LON`,
 * `launcher`, `shortcut LABEL`, `open URL`, `share TEXT`, `share-file FILE`, and the org's `account NAME=PASSWORD`, `invite NAME`,
 * `room TITLE=NAME,NAME...`, `min-version CODE`, separated by `;`), and after the start and each step prints the
 * screen's visible text and saves target/run/step-N.png: the screen's real pixels where Robolectric's native graphics
 * run ([Runner] turns them on, on x86_64 hosts), else (Linux Arm) drawn from the screen's layout, each node's bounds
 * and its text.
 */
@RunWith(TeamChatRun.Runner::class)
class TeamChatRun {
    /**
     * Robolectric's runner, with its native graphics where they run (x86_64 hosts; not Linux Arm), so that each step's
     * PNG shows the screen's real pixels; elsewhere the run keeps Robolectric's default and draws the screen's layout.
     */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun getChildren(): MutableList<FrameworkMethod> = super.getChildren().onEach {
            if (System.getProperty("os.arch") in listOf("amd64", "x86_64")) {
                ((it as RobolectricFrameworkMethod).configuration as ConfigurationImpl).put(GraphicsMode.Mode::class.java, GraphicsMode.Mode.NATIVE)
            }
        }
    }

    // The v2 rule: coroutines the screens start resume on the main thread, as in the app (v1's unconfined dispatcher
    // resumed them, and the Recomposer, on background threads while the main thread measured).
    @get:Rule
    val rule = createEmptyComposeRule()

    /** The org server of the last [play], whose chat server a test can read after it. */
    var server: TeamChatOrgServer? = null
        private set

    @Test
    fun run() {
        play(System.getProperty("steps").orEmpty())
    }

    /**
     * Starts the stand-ins a run needs (the device's key store where the host has none; the org server, which the
     * app's server setting [TeamChatConfig.primaryHomeserverUrl] is pointed at), starts the app and plays [steps];
     * returns the screen's visible text after the last step. Four steps make data on the org server, as its people
     * would: `account NAME=PASSWORD` registers an account, `invite NAME` has that account make an invite code, which
     * later steps write as `{invite}`, and `room TITLE=NAME,NAME...` has the first account make a room that the
     * others join; `min-version CODE` has the org publish its app update requiring version CODE at least (the update
     * check's address, [TeamChatUpdateServer.baseUrl], is pointed at the org server too). The call web app's address,
     * [TeamChatCallConfig.callAppUrl], is pointed at its stand-in, [StandInCallApp].
     */
    fun play(steps: String): String {
        StandInAndroidKeyStore.install()
        TeamChatOrgServer().also { server = it }.use { server -> StandInCallApp().use { callApp ->
            TeamChatConfig.primaryHomeserverUrl = server.baseUrl
            TeamChatCallConfig.callAppUrl = callApp.baseUrl
            val chat = server.homeserver!!
            var invite = ""
            var held: SemanticsNodeInteraction? = null
            TeamChatUpdateServer.baseUrl = server.baseUrl + "/apps/"
            TeamChatHost.start()
            val app = ApplicationProvider.getApplicationContext<Application>()
            var screen = show(0, "start")
            steps.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, written ->
                val step = TeamChatRunPeople.of(server).fill(written, "invite" to invite)
                val arg = step.substringAfter(' ', "")
                when (step.substringBefore(' ')) {
                    "tap" -> find(arg).performClick()
                    "tap-first" -> find(arg, first = true).performClick()
                    "tap-part" -> find(arg, part = true).performClick()
                    // A long press: on what takes one by its handler (a message whose centre may be a link's text), else by touch.
                    "press" -> rule.onAllNodes(hasText(arg) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)).run {
                        if (fetchSemanticsNodes().isEmpty()) find(arg).performTouchInput { longClick() } else onLast().performSemanticsAction(SemanticsActions.OnLongClick)
                    }
                    "swipe" -> find(arg.substringAfter(' ')).performTouchInput { if (arg.startsWith("left")) swipeLeft() else swipeRight() }
                    // A press held until `release`, with `wait` steps between.
                    "hold" -> held = find(arg).apply { performTouchInput { down(center) } }
                    "release" -> held!!.performTouchInput { up() }
                    // Scrolls the list that can reach a node holding the text until it is composed and shown.
                    "scroll" -> rule.onAllNodes(hasScrollToNodeAction()).run {
                        fetchSemanticsNodes().indices.firstNotNullOf { runCatching { get(it).performScrollToNode(hasText(arg, substring = true)) }.getOrNull() }
                    }
                    // Taps the text's own characters inside the text holding it (a link in a message), not the bubble.
                    "link" -> rule.onAllNodes(hasText(arg, substring = true), useUnmergedTree = true).onLast().run {
                        val layout = mutableListOf<TextLayoutResult>().also { fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it) }[0]
                        performTouchInput { click(layout.getBoundingBox(layout.layoutInput.text.text.indexOf(arg) + arg.length / 2).center) }
                    }
                    "type" -> rule.onAllNodes(hasSetTextAction() and hasText(arg.substringBefore('='), substring = true))
                        .onFirst().performTextReplacement(arg.substringAfter('='))
                    "back" -> TeamChatHost.back()
                    // The person goes to the phone's home screen, and comes back to the app.
                    "leave" -> TeamChatHost.leave()
                    "return" -> TeamChatHost.comeBack()
                    // The phone: its pickers, its GPS, the launcher's entry and shortcuts, a link, another app's share.
                    "pick" -> TeamChatHost.pick(File(arg))
                    "gps" -> shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
                        .apply { latitude = arg.substringBefore(',').toDouble(); longitude = arg.substringAfter(',').toDouble(); accuracy = 5f; time = System.currentTimeMillis() })
                    "launcher" -> TeamChatHost.launch()
                    "shortcut" -> TeamChatHost.open(ShortcutManagerCompat.getDynamicShortcuts(app).first { it.shortLabel == arg }.intent)
                    "open" -> TeamChatHost.open(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                    "share" -> TeamChatHost.open(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, arg))
                    "share-file" -> TeamChatHost.open(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(arg).absoluteFile))
                        .setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(arg).extension) ?: "application/octet-stream"))
                    // The main thread's clock and, in real time, the app's background threads (network, disk).
                    "wait" -> repeat(((arg.toLongOrNull() ?: 1000) / 100).toInt().coerceAtLeast(1)) {
                        Thread.sleep(100)
                        rule.mainClock.advanceTimeBy(100)
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    }
                    "account" -> chat.register(arg.substringBefore('='), arg.substringAfter('='))
                    "invite" -> invite = server.makeInviteCode(chat.userIdOf(arg))
                    "room" -> {
                        val members = arg.substringAfter('=').split(',').map(chat::userIdOf)
                        val roomId = chat.createRoom(members[0], arg.substringBefore('='), null, false, members.drop(1))
                        members.drop(1).forEach { chat.setMembership(roomId, it, it, "join") }
                    }
                    // The org publishes its app update (2.0, version 20) and requires at least version CODE.
                    "min-version" -> server.putUpdate(20, "2.0", javaClass.getResourceAsStream("/teamchat-update-2.0.apk")!!.use { it.readBytes() })
                        .also { server.setMinVersion(arg.toLong()) }
                    else -> check(TeamChatRunPeople.of(server).play(step.substringBefore(' '), arg)) { "Unknown step: $step" }
                }
                TeamChatHost.settle()
                screen = show(i + 1, if (step.startsWith("invite ")) "$step: $invite" else step)
            }
            return screen
        } }
    }

    /**
     * What can be tapped before a title of the same text (the last, the topmost (a dialog's), or the first of several
     * when [first]); with [part], a text or description that holds [label]; scrolled into view first, as a person would.
     */
    private fun find(label: String, part: Boolean = false, first: Boolean = false): SemanticsNodeInteraction {
        val shown = hasText(label, substring = part) or hasContentDescription(label, substring = part)
        return (rule.onAllNodes(shown and hasClickAction()).takeIf { it.fetchSemanticsNodes().isNotEmpty() }?.let { if (first) it.onFirst() else it.onLast() }
            ?: rule.onAllNodes(shown).onFirst()).apply { runCatching { performScrollTo() } }
    }

    private fun show(n: Int, step: String): String {
        rule.waitForIdle()
        val decor = TeamChatHost.front.window.decorView
        val nodes = rule.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false).flatMap(::withChildren)
        val image = BufferedImage(maxOf(decor.width, 1), maxOf(decor.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        println("== $n: $step")
        val shown = StringBuilder()
        for (node in nodes) {
            val b = node.boundsInWindow
            g.color = Color.LIGHT_GRAY
            g.drawRect(b.left.toInt(), b.top.toInt(), b.width.toInt(), b.height.toInt())
            val config = node.config
            val text = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.let { "[${it.text}]" }) +
                config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "($it)" }).joinToString(" ")
            if (text.isEmpty()) continue
            println(text)
            shown.appendLine(text)
            g.color = Color.BLACK
            g.drawString(text, b.left + 2, b.top + 12)
        }
        g.dispose()
        File("target/run").mkdirs()
        // Where Robolectric's native graphics run, the screen's own pixels: the front activity's window, then the
        // windows over it (its dialogs and menus), each where it stands.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            TeamChatHost.windows.forEach { window ->
                val at = IntArray(2).also(window::getLocationOnScreen)
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
            File("target/run/step-$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } else {
            ImageIO.write(image, "png", File("target/run/step-$n.png"))
        }
        return shown.toString()
    }

    private fun withChildren(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::withChildren)
}
