/*
 * Checks how IntentResolver maps Android intents to the app's routes, and which activity
 * Robolectric's manifest-backed package manager offers for share and view intents. The resolver is
 * built with a null first argument, the permalink parser and a share handler on the application
 * context. Each case compares resolve's result with an expected ResolvedIntent, or with null when
 * the intent is not the app's.
 */
package io.element.android.appnav.intent

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.share.api.ShareIntentData
import io.element.android.features.share.api.UriToShare
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.teamchat.TeamChatAppShortcut
import io.element.android.x.TeamChatMainActivity
import io.element.android.x.intent.DefaultIntentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntentResolverTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own resolver.
     */
    private val resolver = IntentResolver(null, DefaultPermalinkParser(), ShareIntentHandler(ApplicationProvider.getApplicationContext()))

    @Test
    fun `a viewed Matrix link opens its room, a share is taken in, a shortcut names its screen, other links and actions are not the app's`() {
        // The alias's hash sign is percent-encoded in the fragment, and the expected alias comes
        // back decoded, with no event and an empty via list.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.to/#/%23team:example.org"))
        assertEquals(
            ResolvedIntent.Permalink(PermalinkData.RoomLink(RoomIdOrAlias.Alias(RoomAlias("#team:example.org")), null, emptyList())),
            resolver.resolve(link),
        )
        val shared = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
        assertEquals(ResolvedIntent.IncomingShare(ShareIntentData.PlainText("hello")), resolver.resolve(shared))
        // A stream share takes the intent's type as the file's MIME type, and the expected Uris
        // data has a null first field.
        val file = Uri.parse("content://files/report.pdf")
        assertEquals(
            ResolvedIntent.IncomingShare(ShareIntentData.Uris(null, listOf(UriToShare(file, "application/pdf")))),
            resolver.resolve(Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, file)),
        )
        // A web link that is not a Matrix permalink resolves to null.
        assertNull(resolver.resolve(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))))
        // A notification's tap: the app's own link to the room and message.
        val tap = DefaultIntentProvider.MetroFactory.newInstance(ApplicationProvider.getApplicationContext())
            .getViewRoomIntent(RoomId("!chat:example.org"), null, EventId("\$msg1"), null, null)
        // The app's own room intent resolves to the same room-link shape as a matrix.to link,
        // keeping the event id.
        assertEquals(
            ResolvedIntent.Permalink(PermalinkData.RoomLink(RoomIdOrAlias.Id(RoomId("!chat:example.org")), EventId("\$msg1"), emptyList())),
            resolver.resolve(tap),
        )
        // A home screen shortcut, as TeamChatAppShortcuts writes its intent, names its target; an unknown one asks nothing.
        val shortcut = Intent("io.element.android.x.teamchat.OPEN_SHORTCUT")
        // The target is read from the extra's string value, here mapped to the secure notes
        // target.
        assertEquals(ResolvedIntent.Shortcut(TeamChatAppShortcut.Target.SECURE_NOTES), resolver.resolve(shortcut.putExtra("teamchat_shortcut_target", "secure_notes")))
        // putExtra on the same intent replaces the earlier value, so this checks an unknown target
        // on its own.
        assertNull(resolver.resolve(shortcut.putExtra("teamchat_shortcut_target", "camera")))
        // A plain launch intent resolves to null.
        assertNull(resolver.resolve(Intent(Intent.ACTION_MAIN)))
    }

    @Test
    fun `Android offers the app's activity as the target of a shared text, of shared files and of a viewed Matrix link`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
        // A multi-file share with a wildcard image type carries no extras, because only its action
        // and type matter to the activity query.
        val files = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
        // Both an https matrix.to link and a matrix: URI are expected to be routed to the
        // activity.
        val links = listOf("https://matrix.to/#/#plans:chat.example", "matrix:r/plans:chat.example").map { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
        (listOf(text, files) + links).forEach { intent ->
            val targets = context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
            // The action is the failure message, so a failure names the intent; exactly one
            // matching activity is expected, which also rules out a second handler.
            assertEquals(intent.action, listOf(TeamChatMainActivity::class.java.name), targets)
        }
    }
}
