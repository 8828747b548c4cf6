/*
 * A no-argument function object that, when invoked, passes the stored ImageEditorTool to the
 * stored one-argument callback and returns Unit. The callback and the tool are fixed at
 * construction, so every call delivers the same tool.
 */
package io.element.android.features.messages.impl.attachments.preview;

import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TeamChatMediaQualitySelectorsKt$$ExternalSyntheticLambda13 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Function1 f$0;
    public final /* synthetic */ ImageEditorTool f$1;

    public /* synthetic */ TeamChatMediaQualitySelectorsKt$$ExternalSyntheticLambda13(Function1 function1, ImageEditorTool imageEditorTool, int i) {
        this.$r8$classId = i;
        this.f$0 = function1;
        this.f$1 = imageEditorTool;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both switch branches make the same call, so the value of $r8$classId does not change
        // what happens.
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        ImageEditorTool imageEditorTool = this.f$1;
        Function1 function1 = this.f$0;
        switch (i) {
            case 0:
                // The callback's own return value is dropped, and Unit is returned instead.
                function1.invoke(imageEditorTool);
                return unit;
            default:
                function1.invoke(imageEditorTool);
                return unit;
        }
    }
}
