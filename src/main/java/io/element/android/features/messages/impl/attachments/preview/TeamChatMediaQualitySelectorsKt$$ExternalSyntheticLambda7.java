/*
 * A no-argument function object that, when invoked, passes the stored VideoEditorTool to the
 * stored one-argument callback and returns Unit. The callback and the tool are fixed at
 * construction, so every call delivers the same tool.
 */
package io.element.android.features.messages.impl.attachments.preview;

import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorTool;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TeamChatMediaQualitySelectorsKt$$ExternalSyntheticLambda7 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Function1 f$0;
    public final /* synthetic */ VideoEditorTool f$1;

    public /* synthetic */ TeamChatMediaQualitySelectorsKt$$ExternalSyntheticLambda7(Function1 function1, VideoEditorTool videoEditorTool, int i) {
        this.$r8$classId = i;
        this.f$0 = function1;
        this.f$1 = videoEditorTool;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both switch branches make the same call, so the value of $r8$classId does not change
        // what happens.
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        VideoEditorTool videoEditorTool = this.f$1;
        Function1 function1 = this.f$0;
        switch (i) {
            case 0:
                // The callback's own return value is dropped, and Unit is returned instead.
                function1.invoke(videoEditorTool);
                return unit;
            default:
                function1.invoke(videoEditorTool);
                return unit;
        }
    }
}
