/*
 * Dispatches one single-argument callback per integer id fixed at construction. Each branch casts
 * the argument to the type it needs, so passing the wrong type for an id throws
 * ClassCastException. The branches set accessibility or autofill semantics, read a field from a
 * model, build animation transforms or a grid span, or configure a JSON builder. Several ids do
 * nothing and return Unit, and any id without its own branch marks a heading, as ids 1 and 28 do.
 */
package io.element.android.features.messages.impl

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.traversalIndex
import io.element.android.features.login.impl.classic.ElementClassicConnectionState
import io.element.android.features.login.impl.login.LoginModeEvent
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryItem
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import kotlinx.serialization.json.JsonBuilder

/** Shared single-argument callbacks; the class id selects which one runs. */
public class `MessagesPresenter$$ExternalSyntheticLambda0`(public val `$r8$classId`: Int) :
    Function1<Any?, Any?> {
  override fun invoke(arg: Any?): Any? {
    when (`$r8$classId`) {
      0 -> return userEventPermissions(arg as RoomPermissions)
      1 -> {
        val receiver = arg as SemanticsPropertyReceiver
        receiver.heading()
        return Unit
      }
      // Ids 2, 3, 4, 9, 16 and 22 to 27 ignore the argument without casting it, so they accept any
      // value, including null.
      2 -> return Unit
      3 -> return Unit
      4 -> return Unit
      5 -> {
        val receiver = arg as SemanticsPropertyReceiver
        // Polite lets accessibility services announce changes to this node without interrupting
        // speech already in progress.
        receiver.liveRegion = LiveRegionMode.Polite
        return Unit
      }
      6 -> return (arg as AccountProvider).title
      7 -> return (arg as LoginModeEvent.Submit).homeserverUrl
      8 -> {
        var state = arg as ElementClassicConnectionState
        // Only the ready state is rebuilt, keeping its session and display name and setting the
        // third field to null; every other state is returned unchanged.
        if (state is ElementClassicConnectionState.ElementClassicReady) {
          state = ElementClassicConnectionState.ElementClassicReady(state.elementClassicSession, state.displayName, null)
        }
        return state
      }
      9 -> return Unit
      10 -> {
        val receiver = arg as SemanticsPropertyReceiver
        // Ids 10 and 14 are identical and let autofill treat the field as a password.
        receiver.contentType = ContentType.Password
        return Unit
      }
      11 -> {
        val receiver = arg as SemanticsPropertyReceiver
        receiver.contentType = ContentType.Username
        return Unit
      }
      12 -> {
        val builder = arg as JsonBuilder
        // Decoding with this builder's configuration then skips JSON fields that have no matching
        // property instead of failing.
        builder.ignoreUnknownKeys = true
        return Unit
      }
      13 -> return ContentTransform(TeamChatMotion.enter(), TeamChatMotion.exit())
      14 -> {
        val receiver = arg as SemanticsPropertyReceiver
        receiver.contentType = ContentType.Password
        return Unit
      }
      15 -> {
        val receiver = arg as SemanticsPropertyReceiver
        // Nodes with a higher traversal index are visited after siblings left at the default of 0,
        // so this node is read later.
        receiver.traversalIndex = 1.0F
        return Unit
      }
      16 -> return Unit
      // Ids 17 and 20 both return the item's own key.
      17 -> return (arg as TeamChatGalleryItem).key
      18 -> return "media"
      // The span equals the line's full width, so the item fills its whole row; with 3 columns,
      // maxLineSpan is 3 and the span is 3.
      19 -> return GridItemSpan((arg as LazyGridItemSpanScope).maxLineSpan)
      20 -> return (arg as TeamChatGalleryItem).key
      // The incoming content fades in over 220 ms after a 40 ms delay, ending at 260 ms. The
      // outgoing content is gone at 180 ms.
      21 -> return ContentTransform(
        fadeIn(animationSpec = tween(durationMillis = 220, delayMillis = 40)),
        fadeOut(animationSpec = tween(durationMillis = 180)),
      )
      22 -> return Unit
      23 -> return Unit
      24 -> return Unit
      25 -> return Unit
      26 -> return Unit
      27 -> return Unit
      28 -> {
        val receiver = arg as SemanticsPropertyReceiver
        receiver.heading()
        return Unit
      }
      else -> {
        val receiver = arg as SemanticsPropertyReceiver
        receiver.heading()
        return Unit
      }
    }
  }
}
