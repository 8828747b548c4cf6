/*
 * Binds one MessageComposerState to a no-argument callback chosen by an integer id. Most ids send
 * a fixed event to the state's eventSink and return Unit. Id 0 returns a Boolean and id 7 returns
 * a new state holder. Ids 10 and 11 each send two events in sequence. Any id without its own
 * branch sends ShowSendLater(false), which undoes id 13.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.mutableStateOf
import io.element.android.features.messages.impl.messagecomposer.DismissGalleryPicker
import io.element.android.features.messages.impl.messagecomposer.FromInAppGallery
import io.element.android.features.messages.impl.messagecomposer.GalleryUseSystemPicker
import io.element.android.features.messages.impl.messagecomposer.GalleryUserInteraction
import io.element.android.features.messages.impl.messagecomposer.MessageComposerEvent
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.messagecomposer.RetryAllFailed
import io.element.android.features.messages.impl.messagecomposer.ShowSendLater
import io.element.android.features.messages.impl.messagecomposer.ToggleTextFormatting

/** Composer callbacks bound to one [MessageComposerState]; the class id selects which one runs. */
public class `MessagesPresenter$$ExternalSyntheticLambda4`(
  public val localMessageComposerContext: MessageComposerState,
  public val `$r8$classId`: Int,
) : Function0<Any> {
  override fun invoke(): Any {
    when (`$r8$classId`) {
      // The focus is read once, at call time, and is not tracked afterwards.
      0 -> return this.localMessageComposerContext.textEditorState.hasFocus()
      1 -> {
        this.localMessageComposerContext.eventSink.invoke(GalleryUserInteraction)
        return Unit
      }
      2 -> {
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.PickAttachmentSource.PhotoFromCamera)
        return Unit
      }
      3 -> {
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.PickAttachmentSource.VideoFromCamera)
        return Unit
      }
      4 -> {
        this.localMessageComposerContext.eventSink.invoke(FromInAppGallery)
        return Unit
      }
      5 -> {
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.PickAttachmentSource.FromFiles)
        return Unit
      }
      6 -> {
        // The event always carries true, so this callback can only turn formatting on.
        this.localMessageComposerContext.eventSink.invoke(ToggleTextFormatting(true))
        return Unit
      }
      // Each call creates a separate MutableState seeded with the current value. Later changes to
      // the composer state are not reflected in it, and writes to it do not reach the composer
      // state.
      7 -> return mutableStateOf(this.localMessageComposerContext.showAttachmentSourcePicker)
      8 -> {
        this.localMessageComposerContext.eventSink.invoke(DismissGalleryPicker)
        return Unit
      }
      9 -> {
        this.localMessageComposerContext.eventSink.invoke(GalleryUseSystemPicker)
        return Unit
      }
      10 -> {
        this.localMessageComposerContext.eventSink.invoke(DismissGalleryPicker)
        // The gallery picker is dismissed before the camera is requested, so the two events reach
        // the sink in that order.
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.PickAttachmentSource.PhotoFromCamera)
        return Unit
      }
      11 -> {
        this.localMessageComposerContext.eventSink.invoke(DismissGalleryPicker)
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.PickAttachmentSource.VideoFromCamera)
        return Unit
      }
      12 -> {
        this.localMessageComposerContext.eventSink.invoke(MessageComposerEvent.ClearSlashError)
        return Unit
      }
      13 -> {
        this.localMessageComposerContext.eventSink.invoke(ShowSendLater(true))
        return Unit
      }
      14 -> {
        this.localMessageComposerContext.eventSink.invoke(RetryAllFailed)
        return Unit
      }
      else -> {
        this.localMessageComposerContext.eventSink.invoke(ShowSendLater(false))
        return Unit
      }
    }
  }
}
