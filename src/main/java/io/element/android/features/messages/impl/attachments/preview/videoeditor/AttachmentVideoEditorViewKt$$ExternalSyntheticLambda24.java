/*
 * Content block for the video editor's tool panel, chosen by the VideoEditorTool passed as its
 * second argument. The first tool shows the trim panel, built from the editor state's media URI
 * and info plus the captured trim range and callbacks. The second shows the markup tool panel and
 * the third the text tool panel. The last captured callback is shared by the markup and text
 * panels, and the editor state supplies the undo and redo availability. Each branch runs in its
 * own replace group, so switching tools swaps the whole panel.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor;

import androidx.compose.runtime.Composer;

import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatEditorChromeKt;
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatMarkupKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final /* synthetic */ class AttachmentVideoEditorViewKt$$ExternalSyntheticLambda24 implements Function4 {
    public final /* synthetic */ AttachmentVideoEditorState f$0;
    public final /* synthetic */ VideoTrimRange f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ Function0 f$4;
    public final /* synthetic */ Function2 f$5;
    public final /* synthetic */ Function1 f$6;
    public final /* synthetic */ Function1 f$7;

    public /* synthetic */ AttachmentVideoEditorViewKt$$ExternalSyntheticLambda24(AttachmentVideoEditorState attachmentVideoEditorState, VideoTrimRange videoTrimRange, boolean z, Function0 function0, Function0 function02, Function2 function2, Function1 function1, Function1 function12) {
        this.f$0 = attachmentVideoEditorState;
        this.f$1 = videoTrimRange;
        this.f$2 = z;
        this.f$3 = function0;
        this.f$4 = function02;
        this.f$5 = function2;
        this.f$6 = function1;
        this.f$7 = function12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        VideoEditorTool videoEditorTool = (VideoEditorTool) obj2;
        Composer composer = (Composer) obj3;
        int intValue = ((Integer) obj4).intValue();
        int i = intValue;
        // When the caller's flags carry nothing for the tool argument, the composer is asked
        // whether the tool's ordinal changed, and 32 (changed) or 16 (unchanged) is recorded.
        if ((i & 48) == 0) {
            i |= composer.changed(videoEditorTool.ordinal()) ? 32 : 16;
        }
        // If shouldExecute reports that this pass may be skipped, skipToGroupEnd keeps the
        // previously emitted panel.
        if (composer.shouldExecute((i & 145) != 144, i & 1)) {
            int ordinal = videoEditorTool.ordinal();
            if (ordinal == 0) {
                composer.startReplaceGroup(1522460139);
                VideoTrimRange videoTrimRange = this.f$1;
                TeamChatVideoTrimBarKt.VideoTrimPanel(this.f$0.getLocalMedia().getUri(), this.f$0.getInfo(), videoTrimRange, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, null, composer, 0, 256);
                composer.endReplaceGroup();
            } else if (ordinal == 1) {
                composer.startReplaceGroup(1522473134);
                // The draw panel is the brush panel over the editor's event sink.
                TeamChatEditorChromeKt.MarkupToolPanel(this.f$0.getMarkupTools(), this.f$7, composer, 0);
                composer.endReplaceGroup();
            } else if (ordinal != 2) {
                composer.startReplaceGroup(1522459121);
                composer.endReplaceGroup();
                // An ordinal outside 0 to 2 opens and closes an empty group, then throws
                // NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
            } else {
                composer.startReplaceGroup(1522480346);
                boolean canUndo = this.f$0.getMarkupTools().getCanUndo();
                boolean canRedo = this.f$0.getMarkupTools().getCanRedo();
                boolean changed = composer.changed(this.f$7);
                Function1 function1 = this.f$7;
                Object rememberedValue = composer.rememberedValue();
                // The add-text callback is rebuilt only when the shared callback changes or
                // nothing has been remembered yet, so TextToolPanel receives the same instance
                // across passes.
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    // It sends the result of startAddingText(0.5, 0.5, 0) through the shared
                    // callback.
                    rememberedValue = (Function0) () -> { function1.invoke(LoweredForwards.startAddingText(0.5f, 0.5f, 0.0f)); return Unit.INSTANCE; };
                    composer.updateRememberedValue(rememberedValue);
                }
                // TextToolPanel gets the undo and redo flags read just above, the remembered
                // add-text callback and the shared callback itself.
                TeamChatMarkupKt.TextToolPanel(canUndo, canRedo, (Function0) rememberedValue, this.f$7, null, composer, 0, 16);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
