/*
 * Holds deferred calls to many composable functions behind one Function2 type. A constructor
 * captures up to three argument objects, an int and a $r8$classId. invoke later receives a
 * GapComposer and an Integer, discards the Integer's value, and calls the composable picked by
 * $r8$classId with the captured objects. Which field holds which argument depends on the
 * constructor used, and each case reads f$0, f$1 and f$2 in that same layout. Every case returns
 * Unit.INSTANCE, and most derive their changed-flags argument from the captured int.
 */
package io.element.android.libraries.textcomposer;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.media3.common.MediaMetadata;

import io.element.android.libraries.mediaviewer.impl.local.txt.TextFileViewKt;

import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressPresenter;
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyState;
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyViewKt;
import io.element.android.features.teamchatnotes.impl.edit.BlocksEditorController;
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState;
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing;
import io.element.android.features.viewfolder.api.TextFileViewer;
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer;
import io.element.android.features.viewfolder.impl.file.ColorationMode;
import io.element.android.features.viewfolder.impl.file.FileContentKt;
import io.element.android.features.viewfolder.impl.file.ViewFileState;
import io.element.android.features.viewfolder.impl.file.ViewFileViewKt;
import io.element.android.libraries.architecture.AsyncData;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatWallpapersKt;
import io.element.android.libraries.htmlrenderer.api.BlockNode;
import io.element.android.libraries.htmlrenderer.api.ListNode;
import io.element.android.libraries.htmlrenderer.api.QuoteNode;
import io.element.android.libraries.htmlrenderer.api.ui.HtmlBlockViewsKt;
import io.element.android.libraries.htmlrenderer.api.ui.RenderContext;
import io.element.android.libraries.mediaviewer.api.MediaInfo;
import io.element.android.libraries.mediaviewer.api.local.LocalMedia;
import io.element.android.libraries.mediaviewer.impl.TeamChatRestrictedTextFileViewer;
import io.element.android.libraries.mediaviewer.impl.local.audio.MediaAudioViewKt;
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfViewerKt;
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfViewerState;
import io.element.android.libraries.preferences.api.store.TeamChatAccent;
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper;
import io.element.android.libraries.teamchat.TeamChatImpersonation;
import io.element.android.libraries.teamchat.TeamChatImpersonationBannerKt;
import io.element.android.libraries.textcomposer.model.MessageComposerMode;
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState;
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsState;
import io.element.android.libraries.troubleshoot.impl.TroubleshootTestSuiteKt;
import io.element.android.libraries.troubleshoot.impl.TroubleshootTestSuiteState;
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryState;
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

public final class ComposerModeViewKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Selects the switch case in invoke. Values 0 to 21 each have their own case, and any other
     * value, including 22, falls to the default PushHistoryView call.
     */
    public final int $r8$classId;
    /**
     * First captured argument, usually the state or node. In cases 2, 4 and 13 it is the receiver
     * object whose method is called.
     */
    public final Object f$0;
    public final Object f$1;
    /**
     * Usually the Modifier, but cases 2, 18 and 21 read a Function1 here, and case 19 reads the
     * troubleshoot test state stored by the constructor that takes a ColumnScopeInstance.
     */
    public final Object f$2;
    /**
     * Captured int. Most cases OR it with 1 and pass it through updateChangedFlags, while cases 7
     * and 8 forward it unchanged as their final argument.
     */
    public final int f$3;

    /**
     * General constructor. The first int becomes f$3 and the second becomes $r8$classId, so
     * swapping them at a call site would store the class id as flags and select the wrong case.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda0(int i, int i1, Object o, Object o1, Object o2) {
        this.$r8$classId = i1;
        this.f$0 = o;
        this.f$1 = o1;
        this.f$2 = o2;
        this.f$3 = i;
    }

    /**
     * Fixes $r8$classId at 19 and stores the callback in f$1 and the state in f$2, which is the
     * layout case 19 reads back for TroubleshootTestView.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda0(ColumnScopeInstance instance,
            NotificationTroubleshootTestState state, Function0 function, int i) {
        this.$r8$classId = 19;
        this.f$0 = instance;
        this.f$2 = state;
        this.f$1 = function;
        this.f$3 = i;
    }

    /**
     * Fixes $r8$classId at 7. The first int i is not stored; only i1 lands in f$3, and case 7
     * forwards it unchanged as its last argument.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda0(Modifier modifier, String s, ComposableLambdaImpl impl, int i,
            int i1) {
        this.$r8$classId = 7;
        this.f$2 = modifier;
        this.f$0 = s;
        this.f$1 = impl;
        this.f$3 = i1;
    }

    /**
     * Fixes $r8$classId at 8 with the accent in f$1 and the Modifier in f$2. As in the constructor
     * above, only i1 is kept in f$3.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda0(TeamChatWallpaper wallpaper, Modifier modifier,
            TeamChatAccent accent, int i, int i1) {
        this.$r8$classId = 8;
        this.f$0 = wallpaper;
        this.f$2 = modifier;
        this.f$1 = accent;
        this.f$3 = i1;
    }

    // Dispatches to the composable selected by $r8$classId with the captured arguments.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Computed once before the switch for every case. The low bit is forced on first, so f$3 =
        // 6 goes in as 7 and f$3 = 0 goes in as 1. Cases 7 and 8 don't use this value.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1);
        switch (this.$r8$classId) {
            case 0:
                // obj must be the composer. obj2 is cast and unboxed, which still requires it to
                // be an Integer, but its value is dropped; every case repeats this pattern.
                GapComposer composer = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TextComposerKt.ComposerModeView((MessageComposerMode.Special) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                GapComposer composer2 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // The trailing literal 0 is an extra int argument. Cases 5, 6 and 20 and the
                // default case pass the same 0 after the changed flags.
                SecurityAndPrivacyViewKt.SecurityAndPrivacyView((SecurityAndPrivacyState) this.f$0, (Function1) this.f$1, (Modifier) this.f$2, composer2, iUpdateChangedFlags, 0);
                return Unit.INSTANCE;
            case 2:
                // f$0 is the receiver here: RoomAddressStateEffect runs on the captured
                // EditRoomAddressPresenter, with f$1 as a String and f$2 as a Function1 instead of
                // a Modifier.
                GapComposer composer3 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                ((EditRoomAddressPresenter) this.f$0).RoomAddressStateEffect((String) this.f$1, (Function1) this.f$2, composer3, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 3:
                GapComposer composer4 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TeamChatNoteEditing.INSTANCE.NotePage((TeamChatNoteEditState) this.f$0, (BlocksEditorController) this.f$1, (Modifier) this.f$2, composer4, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 4:
                // Calls Render on the captured DefaultTextFileViewer held in f$0, with f$1 as the
                // ImmutableList of content and f$2 as the Modifier.
                GapComposer composer5 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                ((DefaultTextFileViewer) this.f$0).Render((ImmutableList) this.f$1, (Modifier) this.f$2, composer5, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 5:
                GapComposer composer6 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                FileContentKt.FileContent((ImmutableList) this.f$0, (ColorationMode) this.f$1, (Modifier) this.f$2, composer6, iUpdateChangedFlags, 0);
                return Unit.INSTANCE;
            case 6:
                GapComposer composer7 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                ViewFileViewKt.ViewFileView((ViewFileState) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer7, iUpdateChangedFlags, 0);
                return Unit.INSTANCE;
            case 7:
                GapComposer composer8 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // The changed flags come from updateChangedFlags(385) rather than from f$3, and
                // f$3 is passed raw as the last argument. The ComposableLambdaImpl in f$1 is cast
                // to Function2 for the content parameter.
                TeamChatHeroKt.TeamChatSkeleton((Modifier) this.f$2, (String) this.f$0, (Function2) (ComposableLambdaImpl) this.f$1, composer8, RecomposeScopeImplKt.updateChangedFlags(385), this.f$3);
                return Unit.INSTANCE;
            case 8:
                GapComposer composer9 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // Same scheme as case 7, but with a constant 1 for the changed flags and the
                // captured i1 from f$3 as the last argument.
                TeamChatWallpapersKt.TeamChatChatPreview((TeamChatWallpaper) this.f$0, (Modifier) this.f$2, (TeamChatAccent) this.f$1, composer9, RecomposeScopeImplKt.updateChangedFlags(1), this.f$3);
                return Unit.INSTANCE;
            case 9:
                GapComposer composer10 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // Cases 9 to 11 share one shape: a node from f$0, the RenderContext from f$1 and
                // the Modifier from f$2, differing only in the node type and the view function.
                HtmlBlockViewsKt.ListView((ListNode) this.f$0, (RenderContext) this.f$1, (Modifier) this.f$2, composer10, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 10:
                GapComposer composer11 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                HtmlBlockViewsKt.QuoteView((QuoteNode) this.f$0, (RenderContext) this.f$1, (Modifier) this.f$2, composer11, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 11:
                GapComposer composer12 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                HtmlBlockViewsKt.BlockNodeView((BlockNode) this.f$0, (RenderContext) this.f$1, (Modifier) this.f$2, composer12, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 12:
                GapComposer composer13 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TeamChatImpersonationBannerKt.ImpersonationBannerContent((TeamChatImpersonation) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer13, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 13:
                // Like case 4, but the receiver in f$0 is a TeamChatRestrictedTextFileViewer.
                GapComposer composer14 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                ((TeamChatRestrictedTextFileViewer) this.f$0).Render((ImmutableList) this.f$1, (Modifier) this.f$2, composer14, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 14:
                GapComposer composer15 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                MediaAudioViewKt.AudioInfoView((MediaInfo) this.f$0, (MediaMetadata) this.f$1, (Modifier) this.f$2, composer15, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 15:
                GapComposer composer16 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                PdfViewerKt.PdfViewer((PdfViewerState) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer16, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 16:
                GapComposer composer17 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TextFileViewKt.TextFileView((LocalMedia) this.f$0, (TextFileViewer) this.f$1, (Modifier) this.f$2, composer17, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 17:
                GapComposer composer18 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TextFileViewKt.TextFileContentView((AsyncData) this.f$0, (TextFileViewer) this.f$1, (Modifier) this.f$2, composer18, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 18:
                GapComposer composer19 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // f$0 is passed without a cast, so whatever object was captured goes straight to
                // SoftKeyboardEffect. f$1 and f$2 are the Function0 and Function1 callbacks.
                TextComposerKt.SoftKeyboardEffect(this.f$0, (Function0) this.f$1, (Function1) this.f$2, composer19, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 19:
                GapComposer composer20 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // Reads the state from f$2 and the callback from f$1, reversed from the other
                // cases, matching how the ColumnScopeInstance constructor stored them.
                TroubleshootTestSuiteKt.TroubleshootTestView((ColumnScopeInstance) this.f$0, (NotificationTroubleshootTestState) this.f$2, (Function0) this.f$1, composer20, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 20:
                GapComposer composer21 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TroubleshootTestSuiteKt.TroubleshootNotificationsView((TroubleshootNotificationsState) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer21, iUpdateChangedFlags, 0);
                return Unit.INSTANCE;
            case 21:
                GapComposer composer22 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // f$2 is a Function1 here rather than a Modifier, and the ColumnScopeInstance sits
                // in f$0. Instances for this case come through the general constructor.
                TroubleshootTestSuiteKt.TestSuiteView((ColumnScopeInstance) this.f$0, (TroubleshootTestSuiteState) this.f$1, (Function1) this.f$2, composer22, iUpdateChangedFlags);
                return Unit.INSTANCE;
            // Reached by $r8$classId 22 and by any value outside 0 to 21, so an unexpected id
            // renders PushHistoryView instead of failing.
            default:
                GapComposer composer23 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                PushHistoryViewKt.PushHistoryView((PushHistoryState) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, composer23, iUpdateChangedFlags, 0);
                return Unit.INSTANCE;
        }
    }
}
