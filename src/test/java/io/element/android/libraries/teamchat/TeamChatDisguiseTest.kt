/*
 * Tests the launcher disguise. DefaultTeamChatDisguise.set enables the chosen kind's activity
 * alias through PackageManager, and disables the alias of the NONE kind. A new instance reads the
 * chosen kind back. The manifest alias points at the disguise screen and carries the disguise's
 * label.
 */
package io.element.android.libraries.teamchat

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatDisguiseTest {
    @Test
    fun `a disguise turns on its launcher alias only, and is read back`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        DefaultTeamChatDisguise(context).set(TeamChatDisguise.Kind.CALCULATOR)
        // Reads the enabled setting of a kind's alias component in this package.
        fun state(kind: TeamChatDisguise.Kind) =
            context.packageManager.getComponentEnabledSetting(ComponentName(context.packageName, kind.aliasName))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(TeamChatDisguise.Kind.CALCULATOR))
        // The NONE alias, the normal launcher entry, is disabled so only the disguise shows.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(TeamChatDisguise.Kind.NONE))
        assertEquals(TeamChatDisguise.Kind.CALCULATOR, DefaultTeamChatDisguise(context).current.value)
        // The alias is a launcher entry of the disguise's own screen, under the disguise's name.
        val alias = context.packageManager.getActivityInfo(
            ComponentName(context.packageName, TeamChatDisguise.Kind.CALCULATOR.aliasName),
            PackageManager.MATCH_DISABLED_COMPONENTS,
        )
        assertEquals("io.element.android.features.lockscreen.impl.disguise.TeamChatDisguiseActivity", alias.targetActivity)
        assertEquals("Calculator", alias.loadLabel(context.packageManager).toString())
    }
}
