/*
 * Keeps the preview's state across recompositions, routes each event either to itself or to the
 * open image or video editor, and sends the attachments. present() holds one saved image edit and
 * one saved video edit per attachment, indexed like the attachment list. Opening an editor seeds
 * it from the saved edits at the current index, and saving writes its edits back at that same
 * index. Sending runs later on the session scope and reads only the saved image edits: each
 * changed image is exported to a temporary JPEG, sent, then deleted.
 */
package io.element.android.features.messages.impl.attachments.preview

import android.content.Context
import android.net.Uri
import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorKt
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEdits
import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawBrush
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorMarkup
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageAdjustment
import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextSettings
import io.element.android.features.messages.impl.attachments.preview.imageeditor.exportEditedImage
import io.element.android.features.messages.impl.attachments.preview.imageeditor.openedOn
import io.element.android.features.messages.impl.attachments.preview.imageeditor.reduceMarkupEvent
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEditorState
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEdits
import io.element.android.features.messages.impl.attachments.preview.videoeditor.readVideoEditorInfo
import kotlinx.collections.immutable.persistentListOf
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.TextEditorState
import java.io.File
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of the attachment preview: it shows the picked media, lets a still image be edited in the image editor
 * and a video be trimmed, muted and marked up in the video editor
 * (kept once saved), and sends them through [mediaSender], each with the typed caption, on the session's scope (leaving
 * the screen doesn't stop a send), as view-once media once [AttachmentsPreviewEvent.SetViewOnce] marks them. An edited
 * image is sent as a JPEG of the image with its edits drawn in.
 */
class AttachmentsPreviewPresenter(
    private val attachments: List<Attachment.Media>,
    private val mediaSender: DefaultMediaSender,
    private val sessionCoroutineScope: CoroutineScope,
    private val context: Context,
) : Presenter<AttachmentsPreviewState> {
    @Composable
    override fun present(): AttachmentsPreviewState {
        // Each value is wrapped in remember, so it survives recomposition, while handleEvent is
        // rebuilt on every pass but writes to these same holders.
        val caption = remember { MarkdownTextEditorState(null, false) }
        val currentIndex = remember { mutableIntStateOf(0) }
        val screen = remember { mutableStateOf(PreviewScreen.Preview) }
        val sendAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // One default edit per attachment, so the positions match the attachment list and send can
        // read edits[index] for each attachment.
        val savedEdits = remember { mutableStateOf(attachments.map { AttachmentImageEdits() }) }
        val imageEditor = remember { mutableStateOf<AttachmentImageEditorState?>(null) }
        // Video edits are kept apart from image edits, one empty entry per attachment, and are
        // read only by the video editor.
        val savedVideoEdits = remember { mutableStateOf(attachments.map { AttachmentVideoEdits(null, false, persistentListOf(), persistentListOf()) }) }
        val videoEditor = remember { mutableStateOf<AttachmentVideoEditorState?>(null) }
        val viewOnce = remember { mutableStateOf(false) }

        // Clears both editors, not only the image one, so the same call serves the image and video
        // close and save paths.
        fun closeImageEditor() {
            imageEditor.value = null
            videoEditor.value = null
            screen.value = PreviewScreen.Preview
        }

        fun handleEvent(event: AttachmentsPreviewEvent) {
            val editor = imageEditor.value
            val video = videoEditor.value
            when (event) {
                // The caption is trimmed, and an all-blank caption becomes null, so whitespace
                // alone sends no caption; the view-once flag is read at the moment Send is
                // handled.
                AttachmentsPreviewEvent.SendAttachment -> send(caption.getMessageMarkdown().trim().ifEmpty { null }, savedEdits.value, sendAction, viewOnce.value)
                is AttachmentsPreviewEvent.SetViewOnce -> viewOnce.value = event.viewOnce
                is AttachmentsPreviewEvent.SetCurrentCarouselIndex -> currentIndex.intValue = event.index.coerceIn(0, attachments.lastIndex)
                is AttachmentsPreviewEvent.OpenImageEditor -> {
                    // The editor always opens on the attachment shown in the carousel, and the
                    // saved edits at that same index seed it.
                    val media = attachments[currentIndex.intValue].localMedia
                    // An unsupported MIME type returns early, so the screen and the editor state
                    // stay unchanged.
                    if (!AttachmentImageEditorKt.isEditableStillImageMimeType(media.info.mimeType)) return
                    val edits = savedEdits.value[currentIndex.intValue]
                    val tools = openedOn(EditorMarkup(edits.strokes, edits.texts), DrawBrush(), TextSettings())
                    imageEditor.value = AttachmentImageEditorState(media, event.tool, tools, edits, edits)
                    screen.value = PreviewScreen.ImageEditor
                }
                // If no image editor is open, nothing happens.
                AttachmentsPreviewEvent.SaveImageEdits -> if (editor != null) {
                    // A new list is built and assigned instead of changing the old one in place,
                    // so the state holder gets a new value.
                    savedEdits.value = savedEdits.value.toMutableList().also { it[currentIndex.intValue] = editor.edits }
                    closeImageEditor()
                }
                AttachmentsPreviewEvent.CloseImageEditor, AttachmentsPreviewEvent.CloseVideoEditor -> closeImageEditor()
                is AttachmentsPreviewEvent.OpenVideoEditor -> {
                    val media = attachments[currentIndex.intValue].localMedia
                    // A null MIME type fails this check too, as does anything not under video/, so
                    // only videos open this editor.
                    if (media.info.mimeType?.startsWith("video/") != true) return
                    val edits = savedVideoEdits.value[currentIndex.intValue]
                    val tools = openedOn(EditorMarkup(edits.strokes, edits.texts), DrawBrush(), TextSettings())
                    // Reads the video's details from its URI as the editor opens; later trims are
                    // coerced against the duration read here.
                    videoEditor.value = AttachmentVideoEditorState(media, readVideoEditorInfo(context, media.uri), edits, event.tool, tools, edits)
                    screen.value = PreviewScreen.VideoEditor
                }
                // Both events store the open video editor's edits at the current index and close
                // it; with no video editor open they do nothing.
                AttachmentsPreviewEvent.SaveVideoEdits, AttachmentsPreviewEvent.ApplyVideoEdits -> if (video != null) {
                    savedVideoEdits.value = savedVideoEdits.value.toMutableList().also { it[currentIndex.intValue] = video.edits }
                    closeImageEditor()
                }
                else -> if (editor != null) imageEditor.value = editor.reduce(event)
                else if (video != null) videoEditor.value = video.reduce(event)
                else Timber.d("Attachment preview event not handled here: $event")
            }
        }

        // eventSink points at this pass's handleEvent; since it only touches remembered holders,
        // an older reference behaves the same.
        return AttachmentsPreviewState(
            attachments = attachments.toImmutableList(),
            currentIndex = currentIndex.intValue,
            captionTextEditorState = TextEditorState.Markdown(caption),
            screen = screen.value,
            imageEditorState = imageEditor.value,
            videoEditorState = videoEditor.value,
            sendActionState = sendAction.value,
            eventSink = ::handleEvent,
        )
    }

    /** The open editor after [event]: a tool change, a geometry or colour change, or a change of its strokes and texts. */
    private fun AttachmentImageEditorState.reduce(event: AttachmentsPreviewEvent): AttachmentImageEditorState = when (event) {
        is AttachmentsPreviewEvent.SelectImageEditorTool -> copy(tool = event.tool)
        is AttachmentsPreviewEvent.UpdateImageCropRect -> copy(edits = edits.copy(cropRect = event.cropRect))
        is AttachmentsPreviewEvent.UpdateImageEdits -> copy(edits = event.edits)
        // Resets rotation, both flips and the crop, where the crop goes back to the full image
        // from (0, 0) to (1, 1); adjustments, strokes and texts are kept.
        AttachmentsPreviewEvent.ResetImageGeometry -> copy(
            edits = edits.copy(rotationQuarterTurns = 0, isFlippedHorizontally = false, isFlippedVertically = false, cropRect = NormalizedCropRect(0f, 0f, 1f, 1f)),
        )
        is AttachmentsPreviewEvent.SetImageAdjustment -> copy(
            edits = edits.copy(
                adjustments = when (event.adjustment) {
                    // Each adjustment sets only its own field to the given value, stored as is.
                    ImageAdjustment.Brightness -> edits.adjustments.copy(brightness = event.value)
                    ImageAdjustment.Contrast -> edits.adjustments.copy(contrast = event.value)
                    ImageAdjustment.Saturation -> edits.adjustments.copy(saturation = event.value)
                    ImageAdjustment.Warmth -> edits.adjustments.copy(warmth = event.value)
                },
            ),
        )
        else -> reduceMarkupEvent(event, EditorMarkup(edits.strokes, edits.texts), markupTools)
            ?.let { (markup, tools) -> copy(edits = edits.copy(strokes = markup.strokes, texts = markup.texts), markupTools = tools) }
            ?: this
    }

    /** The open video editor after [event]: a tool change, a trim, muting, or a change of its strokes and texts. */
    private fun AttachmentVideoEditorState.reduce(event: AttachmentsPreviewEvent): AttachmentVideoEditorState = when (event) {
        is AttachmentsPreviewEvent.SelectVideoEditorTool -> copy(tool = event.tool)
        is AttachmentsPreviewEvent.SetVideoTrim -> copy(edits = edits.copy(trim = event.range.coercedIn(info.durationMs)))
        is AttachmentsPreviewEvent.SetVideoMuted -> copy(edits = edits.copy(isMuted = event.muted))
        else -> reduceMarkupEvent(event, EditorMarkup(edits.strokes, edits.texts), markupTools)
            ?.let { (markup, tools) -> copy(edits = edits.copy(strokes = markup.strokes, texts = markup.texts), markupTools = tools) }
            ?: this
    }

    /** Metro's assisted factory: one preview for each set of picked media, sending into its [Timeline.Mode]. */
    fun interface Factory {
        /**
         * Called once per node, with the node's attachments and its timeline mode.
         */
        fun create(attachments: List<Attachment.Media>, timelineMode: Timeline.Mode): AttachmentsPreviewPresenter

        /**
         * Passes the call on to MetroFactory.newInstance, which builds the sender for that mode.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(attachments: List<Attachment.Media>, timelineMode: Timeline.Mode): AttachmentsPreviewPresenter =
                delegateFactory.newInstance(attachments, timelineMode)
        }
    }

    /** The preview's dependencies as the room's graph gives them: the media sender is made for the room and the preview's mode. */
    class MetroFactory(
        private val mediaSenderFactory: Provider<out DefaultMediaSenderRoomFactory>,
        private val room: Provider<out JoinedRustRoom>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
        private val context: Provider<out Context>,
    ) {
        /**
         * A new media sender is built for each preview, bound to the room and this preview's
         * timeline mode, so sends go to that room or thread.
         */
        fun newInstance(attachments: List<Attachment.Media>, timelineMode: Timeline.Mode): AttachmentsPreviewPresenter {
            val senderFactory = mediaSenderFactory.invoke()
            val mediaSender = DefaultMediaSender(senderFactory.preProcessor, room.invoke(), timelineMode, senderFactory.mediaOptimizationConfigProvider)
            return AttachmentsPreviewPresenter(attachments, mediaSender, sessionCoroutineScope.invoke(), context.invoke())
        }
    }

    /**
     * Launched on the session scope and not on the screen's, so closing the screen doesn't cancel
     * a send already started.
     */
    private fun send(caption: String?, edits: List<AttachmentImageEdits>, sendAction: MutableState<AsyncAction<Unit>>, viewOnce: Boolean) = sessionCoroutineScope.launch {
        // The whole loop is one suspend block given to runCatchingUpdatingState with sendAction,
        // so sending every attachment counts as a single action.
        suspend {
            // Attachments are sent one after another in list order; a failure stops the loop, and
            // the ones after it are not sent.
            attachments.forEachIndexed { index, attachment ->
                val media = attachment.localMedia
                // Edits equal to a fresh AttachmentImageEdits() count as no edits, and the
                // original file is sent. Otherwise the image is exported to edited-media in the
                // cache, named after the original file without its extension: "holiday.png"
                // becomes "holiday.jpg", and a name with no dot keeps its full name.
                val edited = edits[index].takeIf { it != AttachmentImageEdits() }
                    ?.let { exportEditedImage(context.contentResolver, media.uri, it, File(context.cacheDir, "edited-media/" + media.info.filename.substringBeforeLast('.') + ".jpg")) }
                try {
                    // An exported file is sent as image/jpeg; an unedited attachment keeps its own
                    // MIME type, or application/octet-stream when it has none, and getOrThrow
                    // turns a failed result into an exception.
                    mediaSender.sendMedia(
                        uri = edited?.let(Uri::fromFile) ?: media.uri,
                        mimeType = if (edited != null) "image/jpeg" else media.info.mimeType ?: "application/octet-stream",
                        caption = caption,
                        viewOnce = viewOnce,
                    ).getOrThrow()
                } finally {
                    // Runs whether the send succeeded or threw, so the temporary JPEG is deleted
                    // in both cases; for an unedited attachment there is nothing to delete.
                    edited?.delete()
                }
            }
        }.runCatchingUpdatingState(sendAction)
    }
}
