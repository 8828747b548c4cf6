package io.element.android.features.securityandprivacy.impl.manageauthorizedspaces

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageAuthorizedSpacesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a space ticked among the user's spaces is the selection once done`() {
        val accounts = StandInAccounts(context)
        val server = accounts.server
        val alice = runBlocking { accounts.signUp("alice") }
        val spaceId = RoomId(server.createRoom(alice.sessionId.value, "Company", null, false, emptyList(), type = "m.space"))
        runBlocking { alice.syncService.syncNow().getOrThrow() }
        val holder = SpaceSelectionStateHolder()
        val node = ManageAuthorizedSpacesNode(BuildContext.root(null), emptyList(), ManageAuthorizedSpacesPresenter(holder, alice.spaceService)).build()
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Company")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Company").performClick()
        rule.onNodeWithText("Done").performClick()

        rule.waitUntil(5_000) { wentUp.get() == 1 }
        assertEquals(listOf(spaceId), holder.state.value.selectedSpaceIds)
        assertEquals(SpaceSelectionState.Completion.Completed, holder.state.value.completion)
    }
}
