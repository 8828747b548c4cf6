/*
 * Renders two home banners under Robolectric and checks what their buttons send back. The battery
 * banner gets a state whose event callback appends to a list. The test clicks the allow button and
 * then the dismiss icon, and compares the recorded events in click order. The work apps banner is
 * given a count of 2 and a counting lambda. The test checks the count text and that the store
 * button fires that lambda exactly once.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.push.api.battery.BatteryOptimizationEvent
import io.element.android.libraries.push.api.battery.BatteryOptimizationState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeBannersTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the battery banner asks to lift the optimisation, then is dismissed`() {
        // Events are collected in the order the banner sends them, and the assertion below depends
        // on that order.
        val events = mutableListOf<BatteryOptimizationEvent>()
        showContent { ElementTheme { BatteryOptimizationBanner(BatteryOptimizationState(true) { events += it }) } }
        rule.onNodeWithText("Allow").performClick()
        rule.onNodeWithContentDescription("Dismiss").performClick()
        assertEquals(listOf(BatteryOptimizationEvent.RequestDisableOptimizations, BatteryOptimizationEvent.Dismiss), events)
    }

    @Test
    fun `the work apps banner counts the apps and opens the app store`() {
        var opened = 0
        showContent {
            ElementTheme {
                // The current composition's composer is passed in explicitly. The first lambda
                // after Modifier is the one counted as opening the store, and the second is
                // ignored.
                TeamChatWorkAppsBannerKt.TeamChatWorkAppsBanner(2, 0, currentComposer as GapComposer, Modifier, { opened++ }, {})
            }
        }
        rule.onNodeWithText("2 work apps to install").assertExists()
        rule.onNodeWithText("Open the app store").performClick()
        assertEquals(1, opened)
    }
}
