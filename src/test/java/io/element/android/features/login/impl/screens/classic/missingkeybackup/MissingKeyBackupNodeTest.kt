package io.element.android.features.login.impl.screens.classic.missingkeybackup

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MissingKeyBackupNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the screen tells that the other app's keys are not backed up, naming this app`() {
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
        val node = MissingKeyBackupNode(BuildContext.root(null), emptyList(), MissingKeyBackupPresenter(buildMeta)).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("so TeamChat can't read your earlier encrypted chats", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
