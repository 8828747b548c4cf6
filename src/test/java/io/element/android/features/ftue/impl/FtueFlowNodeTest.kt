/*
 * Walks the first-run flow, FtueFlowNode driven by DefaultFtueService, through its Compose screens
 * under Robolectric. One test goes through the profile picture, the tour, notifications and the
 * analytics prompt, then checks that a new service finds no step left. One takes a camera photo
 * for the profile picture and checks the size of the cropped file. One signs in with an account
 * flagged to change its password and sets a new one. Each test builds the service and its steps'
 * presenters by hand and registers with GraphHost only the child nodes its path needs; takePhoto
 * plays the system camera's side of the photo request.
 */
package io.element.android.features.ftue.impl

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupNode
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupPresenter
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.features.ftue.impl.teamchat.TeamChatTourNode
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.TeamChatTourDestination
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertTrue
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.features.preferences.impl.analytics.analyticsConsentKey
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import androidx.compose.ui.test.onNodeWithContentDescription
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureNode
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultAvatarRenderer
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePicturePresenter
import io.element.android.libraries.androidutils.file.DefaultTemporaryUriDeleter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FtueFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Android creates the manifest's providers as the app's process starts: the camera's FileProvider, whose creation
     * drops the roots it kept from an earlier test's cache folder (Robolectric gives each test its own).
     */
    @Before
    fun createFileProvider() {
        Robolectric.setupContentProvider(FileProvider::class.java)
    }

    @Test
    fun `the first run shows the profile picture, the tour, the notifications and the analytics prompt and ends, not to be shown again`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val alice = runBlocking { StandInAccounts(app).signUp("alice") }
        val permissions = DefaultPermissionStateProvider(app, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(app)))
        val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(app))
        val setup = TeamChatAccountSetup(alice, TeamChatPasswordChanger(alice), DefaultTeamChatRecoveryKeyStore(app))
        val gate = DefaultTeamChatProfilePictureGate(alice)
        val tour = DefaultTeamChatOnboardingTour(app)
        // The service picks the next step from app preferences, permission state, account setup,
        // the picture gate and the tour. The second service built at the end reuses these same
        // stores.
        val service = DefaultFtueService(appPreferences, permissions, setup, gate, tour)
        // This BuildMeta feeds only the analytics prompt's presenter.
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
        var finished = false
        val callback = object : FtueFlowNode.Callback {
            override fun onFtueFlowFinished() { finished = true }
        }
        // Only the four step nodes this path reaches are registered.
        val host = GraphHost(
            mapOf(
                TeamChatProfilePictureNode::class to { c, p -> TeamChatProfilePictureNode(c, p, profilePicturePresenter(app, alice, gate, permissions)) },
                TeamChatTourNode::class to { c, p -> TeamChatTourNode(c, p, tour) },
                NotificationsOptInNode::class to { c, p -> NotificationsOptInNode(c, p, notificationsOptIn(app, permissions)) },
                AnalyticsOptInNode::class to { c, p -> AnalyticsOptInNode(c, p, AnalyticsOptInPresenter(buildMeta, NoopAnalyticsService())) },
            ),
        ) { FtueFlowNode(it, listOf(callback), service, DefaultLockScreenEntryPoint()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The account has no picture yet: one of the default pictures is picked and saved as its avatar.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Add a profile picture")).fetchSemanticsNodes().isNotEmpty() }
        // The account starts without a picture, so Continue stays disabled until one is picked.
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Picture 2").performClick()
        rule.onNodeWithText("Continue").assertIsEnabled().performClick()
        // The tour: its last page's pick is kept for the signed-in flow to open once the first run is over.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Next")).fetchSemanticsNodes().isNotEmpty() }
        // The avatar is checked only once the tour is showing, after the flow has left the picture
        // step.
        assertNotNull(runBlocking { alice.getUserProfile().getOrThrow().avatarUrl })
        // Seven Next presses reach the tour's last page, which offers the after-tour choices.
        // waitForIdle lets each page change settle before the next click.
        repeat(7) { rule.onNodeWithText("Next").performClick(); rule.waitForIdle() }
        rule.onNodeWithText("Set up a screen lock").performClick()
        rule.onNodeWithText("Start").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Allow notifications")).fetchSemanticsNodes().isNotEmpty() }
        // After Start, openAfterTour must hold ScreenLock while the flow has moved on to
        // notifications.
        assertEquals(TeamChatTourDestination.ScreenLock, tour.openAfterTour.value)
        rule.waitForIdle()
        // Not now leaves the notification permission unasked and moves the flow on to the
        // analytics prompt.
        rule.onNodeWithText("Not now").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Help improve TeamChat")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        // The last step: it stores consent as true, which is checked below, and the flow then ends
        // through onFtueFlowFinished.
        rule.onNodeWithText("Share usage data").performClick()
        // Idles the main looper at each poll, so that work queued there can run before finished is
        // read.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); finished }

        // A second service with a new tour object over the same app returns null from nextStep,
        // meaning no step is left. Each step's completion is therefore stored, not only held by
        // the first service or tour instance.
        assertNull(runBlocking { DefaultFtueService(appPreferences, permissions, setup, gate, DefaultTeamChatOnboardingTour(app)).nextStep() })
        // Reads the consent straight from the preferences data store under analyticsConsentKey.
        assertEquals(true, runBlocking { appPreferences.store.data.first()[analyticsConsentKey] })
    }

    @Test
    fun `a photo taken with the camera for the profile picture is kept in the cache's temp camera folder and reaches the crop at its full size, not as a thumbnail`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Granting CAMERA first lets Take a photo launch the camera without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val alice = runBlocking { StandInAccounts(app).signUp("alice") }
        val permissions = DefaultPermissionStateProvider(app, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(app)))
        val callback = object : TeamChatProfilePictureNode.Callback {
            override fun onProfilePictureDone() = Unit
        }
        val presenter = profilePicturePresenter(app, alice, DefaultTeamChatProfilePictureGate(alice), permissions)
        // The picture node is built alone at the root, outside the flow. Its done callback does
        // nothing, since the test ends at the crop.
        val node = TeamChatProfilePictureNode(BuildContext.root(null), listOf(callback), presenter).build()
        // showContent returns the activity that hosts the content, and takePhoto reads the camera
        // request from it.
        val activity = showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Add a profile picture")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Change the picture").performClick()
        rule.onNodeWithText("Take a photo").performClick()
        // Lets the click launch the camera request before takePhoto looks for it.
        rule.waitForIdle()
        // A 1200x900 photo. With an output URI the full photo is written. Without one, takePhoto
        // hands back a 150x112 thumbnail, and the crop below would come out 112x112 instead of
        // 900x900.
        takePhoto(activity, Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888))
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Use this picture")).fetchSemanticsNodes().isNotEmpty() }

        // Exactly one file in cacheDir/temp/camera: the photo written through the request's output
        // URI.
        assertEquals(1, File(app.cacheDir, "temp/camera").listFiles()?.size)
        rule.onNodeWithText("Use this picture").performClick()
        rule.waitForIdle()

        // The crop's square is the photo's shorter side: 900 pixels of the camera's 1200x900 photo.
        val cropped = app.cacheDir.listFiles { file -> file.name.startsWith("avatar") }.orEmpty().single()
        // inJustDecodeBounds reads only the JPEG's size into the options, without decoding its
        // pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(cropped.path, it) }
        assertEquals(900 to 900, size.outWidth to size.outHeight)
    }

    /**
     * The system camera's part for the camera the app started from [activity]: it writes [photo] as a JPEG into the
     * intent's EXTRA_OUTPUT; given none, it hands back only a thumbnail of it (an eighth of its size) in "data".
     */
    private fun takePhoto(activity: Activity, photo: Bitmap) {
        // The request the app started for a result. Its intent carries EXTRA_OUTPUT when the app
        // asks for a full-size photo.
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The typed getParcelableExtra form reads the URI, and gives null when the extra is
        // absent.
        val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        val data = if (output != null) {
            // Written through the content resolver, so the URI's provider, the FileProvider set up
            // before each test, maps it to a file. The JPEG is saved at quality 90.
            activity.contentResolver.openOutputStream(output)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            Intent()
        } else {
            // Integer division by 8 with a floor of 1 keeps each side positive: 1200x900 gives
            // 150x112, and a photo 5 pixels wide still gives 1.
            Intent().putExtra("data", Bitmap.createScaledBitmap(photo, maxOf(1, photo.width / 8), maxOf(1, photo.height / 8), true))
        }
        // Delivers RESULT_OK with data for the recorded request, which hands the result back to
        // the app.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun `a sign-in whose password is not accepted asks for a new one, refuses a weak one and sets a strong one`() {
        // Installed first, before any code below can reach the Android keystore.
        StandInAndroidKeyStore.install()
        val app: Application = ApplicationProvider.getApplicationContext()
        val accounts = StandInAccounts(app)
        val alice = runBlocking {
            accounts.signUp("alice").also {
                // Recovery is enabled and an avatar is uploaded, so the account already has both
                // when the flow starts.
                it.encryptionService.enableRecovery().getOrThrow()
                it.uploadAvatar("image/jpeg", byteArrayOf(1, 2, 3)).getOrThrow()
                // The account's password record says the password must be changed (as an admin may ask).
                it.setAccountData("app.teamchat.password", "{\"v\":1,\"must_change\":true}").getOrThrow()
                // Sync runs during the flow and is stopped in the finally block below.
                it.syncService.startSync()
            }
        }
        // pendingLogins is held by TeamChatLoginPassword rather than by this test's objects, so
        // the entry for alice's session is removed in the finally block even when the flow fails.
        TeamChatLoginPassword.pendingLogins[alice.sessionId] = TeamChatLoginPassword.PendingLogin("secret-alice", null, false)
        val permissions = DefaultPermissionStateProvider(app, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(app)))
        val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(app))
        val setup = TeamChatAccountSetup(alice, TeamChatPasswordChanger(alice), DefaultTeamChatRecoveryKeyStore(app))
        val host = GraphHost(
            mapOf(
                TeamChatAccountSetupNode::class to { c, p -> TeamChatAccountSetupNode(c, p, TeamChatAccountSetupPresenter(setup, DefaultTeamChatPasswordChecker(app))) },
                NotificationsOptInNode::class to { c, p -> NotificationsOptInNode(c, p, notificationsOptIn(app, permissions)) },
            ),
        ) { FtueFlowNode(it, emptyList(), DefaultFtueService(appPreferences, permissions, setup, DefaultTeamChatProfilePictureGate(alice), DefaultTeamChatOnboardingTour(app)).also { it.onTourDone() }, DefaultLockScreenEntryPoint()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        try {
            changePassword()
        } finally {
            TeamChatLoginPassword.pendingLogins.remove(alice.sessionId)
            runBlocking { alice.syncService.stopSync() }
        }
        // A login that succeeds with the new password shows that the change reached the account
        // server, not only the screen.
        assertTrue(runBlocking { accounts.auth.login("alice", "Tulip-Orbit-93-Lantern") }.isSuccess)
    }

    /** Types a password the checker finds weak, then a strong one, and saves it; the first run goes on. */
    private fun changePassword() {
        // Save password appears once the flow has shown the password setup step.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Save password")).fetchSemanticsNodes().isNotEmpty() }
        // The fields in tree order: the new password, then its confirmation.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("alicealice1")
        fields[1].performTextInput("alicealice1")
        // Both fields match, so a disabled Save comes from the checker rejecting the password.
        rule.onNode(hasText("Save password")).assertIsNotEnabled()
        // Cleared before typing again, since performTextInput adds to the text already in the
        // field.
        fields[0].performTextClearance()
        fields[1].performTextClearance()
        fields[0].performTextInput("Tulip-Orbit-93-Lantern")
        fields[1].performTextInput("Tulip-Orbit-93-Lantern")
        // The strong password, typed twice, enables Save.
        rule.onNode(hasText("Save password")).assertIsEnabled().performClick()

        // The first run goes on to its next step (the account has a picture already, this phone showed the tour).
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Allow notifications")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The notifications step's presenter factory, as the session graph makes it. */
    private fun notificationsOptIn(app: Application, permissions: DefaultPermissionStateProvider) = NotificationsOptInPresenter.Factory { callback ->
        NotificationsOptInPresenter(
            callback,
            { DefaultPermissionsPresenter(it, permissions.permissionsStore, AndroidPermissionActions(app)) },
            MainScope(),
            permissions,
            DefaultBuildVersionSdkIntProvider(),
        )
    }

    /** The profile picture step's presenter over [client], as the session graph makes it. */
    private fun profilePicturePresenter(
        app: Application,
        client: RustMatrixClient,
        gate: DefaultTeamChatProfilePictureGate,
        permissions: DefaultPermissionStateProvider,
    ): TeamChatProfilePicturePresenter {
        // A new IO scope for each presenter, used by the session preferences store and the data
        // saver.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val dispatchers = CoroutineDispatchers()
        // The trailing lambda makes a permissions presenter for the permission it is given, such
        // as the camera's in the photo test.
        return TeamChatProfilePicturePresenter(
            client, gate, DefaultPickerProvider(app), AndroidMediaPreProcessor(app, dispatchers),
            DefaultMediaOptimizationConfigProvider(
                DefaultSessionPreferencesStore(app, client.sessionId, scope),
                DefaultFeatureFlagService(emptySet()),
                DefaultTeamChatDataSaver(app, dispatchers, scope),
            ),
            DefaultTemporaryUriDeleter(app), DefaultAvatarRenderer(app),
        ) { DefaultPermissionsPresenter(it, permissions.permissionsStore, AndroidPermissionActions(app)) }
    }
}
