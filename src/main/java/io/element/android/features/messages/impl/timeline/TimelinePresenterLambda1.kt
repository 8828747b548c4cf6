/*
 * Hands out starting values by id: invoke switches on the id fixed at construction. It returns a
 * fresh Compose state holder, one of four vector icons built through lineIcon, a renderer config,
 * null, or Unit. Each call allocates anew, so nothing is shared between calls or between instances
 * with the same id. Any id not listed, including negative ones, falls through to Unit.
 */
package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatEditorIcons

/**
 * The type is () -> Any?, so a caller must cast the result to whatever its id produces. For
 * example, id 16 yields a MutableIntState starting at -1, while id 17 yields a
 * MutableState<String> starting empty.
 */
public class TimelinePresenterLambda1 public constructor(public val id: kotlin.Int) : () -> kotlin.Any? {
  public override fun invoke(): kotlin.Any? {
    when (id) {
      0 -> {
        return mutableStateOf(null)
      }

      1 -> {
        return Unit
      }

      2 -> {
        return Unit
      }

      3 -> {
        // Each icon is a path of absolute moveTo and lineTo commands. close() joins the last point
        // back to the moveTo point, which closes the outline. The label string passed first is the
        // only thing that names the icon.
        return TeamChatEditorIcons.lineIcon("Undo") {
            moveTo(x=16.4773255f, y=1.33333337f)
            lineTo(x=7.99977684f, y=9.77493954f)
            lineTo(x=2.02276444f, y=3.81403017f)
            lineTo(x=3.31533933f, y =2.52149534f)
            lineTo(x=8.00016975f, y=7.20776415f)
            lineTo(x=6.72653008f, y=8.48384762f)
            lineTo(x=15.1750727f, y=0.0390404463f)
            close()
        }

      }

      4 -> {
        return TeamChatEditorIcons.lineIcon("Redo") {
            moveTo(x=6.72609377f, y=16.4773369f)
            lineTo(x=15.1751451f, y=8.00158501f)
            lineTo(x=9.19812298f, y=2.02457237f)
            lineTo(x=10.4906979f, y =3.31714749f)
            lineTo(x=15.177968f, y=7.39330483f)
            lineTo(x=13.9035854f, y=8.6663847f)
            lineTo(x=5.45514297f, y=0.217191935f)
            close()
        }

      }

      5 -> {
        return TeamChatEditorIcons.lineIcon("Trim") {
            moveTo(x=3.5203073f, y=3.52030754f)
            lineTo(x=7.03083849f, y=3.52030754f)
            lineTo(x=7.03083849f, y=16.4796906f)
            lineTo(x=8.73047733f, y =16.4796906f)
            lineTo(x=8.73047733f, y=3.52030754f)
            lineTo(x=15.2698917f, y=3.52030754f)
            lineTo(x=15.2698917f, y=1.82046914f)
            lineTo(x=3.5203073f, y=1.82046914f)
            close()
        }

      }

      6 -> {
        // This path has three closed subpaths, each starting at its own moveTo. That makes it the
        // only icon here with more than one outline.
        return TeamChatEditorIcons.lineIcon("Eraser") {
            moveTo(x=0.0f, y=15.0f)
            lineTo(x=10.0f, y=15.0f)
            lineTo(x=10.0f, y =13.0f)
            lineTo(x=0.0f, y=13.0f)
            close()
            moveTo(x=14.8959026f, y =4.25610256f)
            lineTo(x=17.7373352f, y =7.33278704f)
            lineTo(x=6.07000065f, y =18.0f)
            lineTo(x=2.48260903f, y =18.0f)
            lineTo(x=0.651576519f, y =15.6329222f)
            close()
            moveTo(x=14.5013418f, y =4.67024517f)
            lineTo(x=10.7299595f, y =8.11947536f)
            lineTo(x=13.2711554f, y =10.8673582f)
            lineTo(x=17.0425377f, y =7.41812754f)
            close()
        }

      }

      7 -> {
        return null
      }

      8 -> {
        return Unit
      }

      9 -> {
        return null
      }

      10 -> {
        return Unit
      }

      11 -> {
        return Unit
      }

      12 -> {
        return Unit
      }

      // Ids 13, 15, 18, 27 and 28 each start a boolean state at false. Because every call
      // allocates, each caller gets its own independent holder even for the same id.
      13 -> {
        return mutableStateOf(false)
      }

      14 -> {
        return null
      }

      15 -> {
        return mutableStateOf(false)
      }

      16 -> {
        return mutableIntStateOf(-1)
      }

      17 -> {
        return mutableStateOf("")
      }

      18 -> {
        return mutableStateOf(false)
      }

      19 -> {
        return Unit
      }

      20 -> {
        return Unit
      }

      21 -> {
        return Unit
      }

      22 -> {
        // The config is built by position from false and two nulls. The meaning of each slot is
        // set by ComposeLocalTimelineEventRendererConfig, since this call does not name its
        // parameters.
        return ComposeLocalTimelineEventRendererConfig(false, null, null)
      }

      23 -> {
        return mutableStateOf(null)
      }

      24 -> {
        return Unit
      }

      25 -> {
        return Unit
      }

      26 -> {
        return Unit
      }

      27 -> {
        return mutableStateOf(false)
      }

      28 -> {
        return mutableStateOf(false)
      }

      else -> {
        // Ids 1, 2, 8, 10, 11, 12, 19 to 21 and 24 to 26 also return Unit. To a caller they are
        // indistinguishable from an id with no branch.
        return Unit
      }
    }
  }
}
