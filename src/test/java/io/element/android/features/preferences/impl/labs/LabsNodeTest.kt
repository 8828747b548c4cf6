/*
 * Drives the labs screen end to end under Robolectric. It builds a real feature-flag service over
 * the app's preferences data store and mounts the node's view in the theme. It then taps the row
 * labelled with the Knock flag's key and polls the same service until that flag reads as enabled.
 */
package io.element.android.features.preferences.impl.labs

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LabsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a feature's switch in the list turns it on`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val featureFlags = DefaultFeatureFlagService(setOf(PreferencesFeatureFlagProvider(DefaultPreferencesDataStoreFactory(context))))
        val callback = object : LabsNode.Callback {
            override fun onDone() = Unit
        }
        // The callback does nothing because only the stored flag is checked. The node's presenter
        // and the final poll share featureFlags, so the write caused by the tap is what the poll
        // reads.
        val node = LabsNode(BuildContext.root(null), listOf(callback), LabsPresenter(featureFlags)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText(FeatureFlags.Knock.key).performClick()
        // The flag is written asynchronously, so the check polls for up to 5,000 ms. runBlocking
        // is needed because isFeatureEnabled suspends, while waitUntil takes a plain condition.
        rule.waitUntil(5_000) { runBlocking { featureFlags.isFeatureEnabled(FeatureFlags.Knock) } }
    }
}
