package io.element.android.features.preferences.impl.root

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.userstatus.USER_STATUS_EVENT_TYPE
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.features.preferences.impl.userstatus.parseUserStatus
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesRootViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a mood picked in the settings list is saved to the account`() {
        val accounts = StandInAccounts(context)
        val client = runBlocking { accounts.signUp("alice") }
        val presenter = PreferencesRootPresenter(
            client, DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context)), accounts.store,
            DefaultTeamChatSecurityLevel(context), DefaultVersionFormatter(BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14)),
            UserStatusPresenter(client, context.resources),
        )
        showContent {
            ElementTheme {
                PreferencesRootView(
                    presenter.present(), DefaultEmojiPickerRenderer(), {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                    {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, installAppsRow = TeamChatInstallAppsRow(false),
                )
            }
        }

        rule.onNodeWithText("Set a mood").performClick()
        rule.onNodeWithText("📅 In a meeting").performClick()

        rule.waitUntil(5_000) { runBlocking { client.getAccountData(USER_STATUS_EVENT_TYPE).getOrNull() } != null }
        assertEquals(UserStatus("📅", "In a meeting"), parseUserStatus(runBlocking { client.getAccountData(USER_STATUS_EVENT_TYPE).getOrThrow() }))
    }
}
