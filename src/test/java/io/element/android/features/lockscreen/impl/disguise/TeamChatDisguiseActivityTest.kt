package io.element.android.features.lockscreen.impl.disguise

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An application whose graph sets the disguise activity's disguise and unlocker. */
class DisguiseTestApplication : Application(), DependencyInjectionGraphOwner {
    val pinCodeManager by lazy { DefaultPinCodeManager(PreferencesLockScreenStore(this), lazy { error("no sign-out in this test") }) }

    override val graph: Any = object : TeamChatDisguiseBindings {
        override fun inject(activity: TeamChatDisguiseActivity) {
            activity.disguise = DefaultTeamChatDisguise(this@DisguiseTestApplication)
            activity.unlocker = TeamChatDisguiseUnlocker(pinCodeManager)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = DisguiseTestApplication::class)
class TeamChatDisguiseActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the calculator alias calculates, a wrong PIN keeps it on screen and the PIN opens the app`() {
        StandInAndroidKeyStore.install()
        val app = org.robolectric.RuntimeEnvironment.getApplication() as DisguiseTestApplication
        runBlocking { app.pinCodeManager.createPinCode("2580") }
        val alias = ComponentName(app, TeamChatDisguise.Kind.CALCULATOR.aliasName)
        val activity = Robolectric.buildActivity(TeamChatDisguiseActivity::class.java, Intent().setComponent(alias)).setup().get()

        // The keys come after the display, so the last node with a label is its key.
        fun type(keys: String) = keys.forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }
        type("12+30=")
        rule.onNodeWithText("42").assertExists()
        // Each check runs off the main thread; the main looper then takes its outcome.
        fun settled(done: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }
        val attempts = app.pinCodeManager.getRemainingPinCodeAttemptsNumber()
        type("1111=")
        settled { app.pinCodeManager.getRemainingPinCodeAttemptsNumber() < attempts }
        assertFalse(activity.isFinishing)
        type("2580=")
        settled { activity.isFinishing }
        assertEquals("io.element.android.x.TeamChatMainActivity", shadowOf(app).nextStartedActivity.component?.className)
    }
}
