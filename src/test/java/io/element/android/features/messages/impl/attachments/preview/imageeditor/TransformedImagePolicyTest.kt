/*
 * Checks two parts of the image editor in isolation under Robolectric: the measure policy that
 * lays out a rotated image, and the cancel path of the text-editing overlay. The first places a
 * tagged Box inside a fixed 200x150 dp Layout and reads its measured size and root position back
 * from semantics. The second builds editor markup and tool state by hand, routes the overlay's
 * events through reduceMarkupEvent, and checks that cancelling leaves both the texts and the undo
 * stack unchanged.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.libraries.designsystem.showContent
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class TransformedImagePolicyTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a quarter turn lays the image out with its sides swapped, centred on the box`() {
        // The image editor's TransformedImage measures its image with the first commit's policy.
        val activity = showContent {
            // The policy is built with 1, which this test treats as a quarter turn, so the 200x150
            // box is expected to get a 150x200 child.
            Layout(
                content = { Box(Modifier.testTag("image")) },
                modifier = Modifier.size(200.dp, 150.dp),
                measurePolicy = `TeamChatImageEditorCanvasKt$TransformedImage$1$1`(1),
            )
        }
        // Converts dp to pixels with the activity's density, so the expectations hold at any test
        // density.
        val px = { dp: Int -> (dp * activity.resources.displayMetrics.density).roundToInt() }
        val image = rule.onNodeWithTag("image").fetchSemanticsNode()
        assertEquals(IntSize(px(150), px(200)), image.size)
        // A child 150 wide and 200 tall centred in a 200x150 box: at density 1 the offset is ((200
        // - 150) / 2, (150 - 200) / 2) = (25, -25), so the child overhangs the top and the bottom
        // by 25 px each.
        assertEquals(IntOffset((px(200) - px(150)) / 2, (px(150) - px(200)) / 2), image.positionInRoot.round())
    }

    @Test
    fun `a text opened for editing keeps its style when the edit is cancelled`() {
        // A single text with id 1, which the StartEditingText event below opens.
        val text = EditorText(1L, "Hi", Color.White, EditorTextStyle.Plain, Offset(0.5f, 0.5f), 0.1f, 0f)
        var markup = EditorMarkup(persistentListOf(), persistentListOf(text))
        // opened is kept so that its undo stack can be compared at the end.
        val opened = openedOn(markup, DrawBrush(), TextSettings())
        var tools by mutableStateOf(opened)
        // Each event goes through reduceMarkupEvent with the current markup and tools; a null
        // result leaves both as they are, otherwise both are replaced, which is how the overlay's
        // clicks reach this state.
        val onEvent = { event: AttachmentsPreviewEvent -> reduceMarkupEvent(event, markup, tools)?.let { markup = it.first; tools = it.second }; Unit }
        onEvent(AttachmentsPreviewEvent.StartEditingText(1L))
        // The overlay shows tools.textEditing, which the StartEditingText event above has set.
        showContent { ElementTheme { TextEditingOverlay(tools.textEditing, 100f, onEvent) } }

        // Changing the style and then cancelling must leave the text's Plain style and the undo
        // stack as they were when the text was opened.
        rule.onNodeWithContentDescription("Text style").performClick()
        rule.onNodeWithContentDescription("Cancel").performClick()

        assertEquals(listOf(text), markup.texts)
        assertEquals(opened.undoStack, tools.undoStack)
    }
}
