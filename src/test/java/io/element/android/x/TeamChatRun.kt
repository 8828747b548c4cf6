package io.element.android.x

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.element.android.appconfig.TeamChatConfig
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The README's run command, not a test (surefire's default includes leave it out; `-Dtest=TeamChatRun` runs it).
 * Starts the stand-ins and the app as the host does ([TeamChatHost]), plays the steps of `-Dsteps` (`tap TEXT`,
 * `type FIELD=TEXT`, `back`, `leave`, `return`, `wait MS`, `account NAME=PASSWORD`, `invite NAME`,
 * `room TITLE=NAME,NAME...`, separated by `;`), and after the start and each step prints the screen's visible text and
 * saves target/run/step-N.png. Robolectric's native graphics don't run on every host (not on Linux Arm), so the PNG is
 * drawn from the screen's layout: each node's bounds and its text.
 */
@RunWith(RobolectricTestRunner::class)
class TeamChatRun {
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
     * returns the screen's visible text after the last step. Three steps make data on the org server, as its people
     * would: `account NAME=PASSWORD` registers an account, `invite NAME` has that account make an invite code, which
     * later steps write as `{invite}`, and `room TITLE=NAME,NAME...` has the first account make a room that the
     * others join.
     */
    fun play(steps: String): String {
        StandInAndroidKeyStore.install()
        TeamChatOrgServer().also { server = it }.use { server ->
            TeamChatConfig.primaryHomeserverUrl = server.baseUrl
            val chat = server.homeserver!!
            var invite = ""
            val controller = TeamChatHost.start()
            val activity = controller.get()
            var screen = show(0, "start", activity.window.decorView)
            steps.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, written ->
                val step = TeamChatRunPeople.of(server).fill(written, "invite" to invite)
                val arg = step.substringAfter(' ', "")
                when (step.substringBefore(' ')) {
                    // What can be tapped before a title of the same text, the topmost (a dialog's) first; scrolled
                    // into view first, as a person would.
                    "tap" -> (hasText(arg) or hasContentDescription(arg)).let { shown ->
                        rule.onAllNodes(shown and hasClickAction()).takeIf { it.fetchSemanticsNodes().isNotEmpty() }?.onLast()
                            ?: rule.onAllNodes(shown).onFirst()
                    }.apply { runCatching { performScrollTo() } }.performClick()
                    "type" -> rule.onAllNodes(hasSetTextAction() and hasText(arg.substringBefore('='), substring = true))
                        .onFirst().performTextReplacement(arg.substringAfter('='))
                    "back" -> activity.onBackPressedDispatcher.onBackPressed()
                    // The person goes to the phone's home screen, and comes back to the app.
                    "leave" -> controller.pause().stop()
                    "return" -> controller.start().resume()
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
                    else -> check(TeamChatRunPeople.of(server).play(step.substringBefore(' '), arg)) { "Unknown step: $step" }
                }
                screen = show(i + 1, if (step.startsWith("invite")) "$step: $invite" else step, activity.window.decorView)
            }
            return screen
        }
    }

    private fun show(n: Int, step: String, decor: android.view.View): String {
        rule.waitForIdle()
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
        ImageIO.write(image, "png", File("target/run/step-$n.png"))
        return shown.toString()
    }

    private fun withChildren(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::withChildren)
}
