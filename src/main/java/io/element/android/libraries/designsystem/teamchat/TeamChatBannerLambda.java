/*
 * Bundles the arguments of one of ten composable calls into a single two-argument function object,
 * and replays that call when invoked with a composer. Each constructor stores its arguments into
 * the shared f$ slots and fixes $r8$classId. invoke switches on that id, casts the slots back to
 * the expected parameter types and calls the matching composable with the composer. Because slot
 * meaning varies per id, a constructor's field layout and its switch branch must always be edited
 * together.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import io.element.android.features.messages.impl.timeline.components.event.TeamChatGalleryProtection;
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListState;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListViewKt;
import io.element.android.libraries.audio.api.AudioFocus;
import io.element.android.libraries.designsystem.components.MemberRowKt;
import io.element.android.libraries.designsystem.components.ProgressDialogKt;
import io.element.android.libraries.designsystem.components.ProtectedViewKt;
import io.element.android.libraries.designsystem.components.avatar.AvatarData;
import io.element.android.libraries.designsystem.components.avatar.AvatarKt;
import io.element.android.libraries.designsystem.components.avatar.AvatarType;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.matrix.ui.components.UserRowKt;
import io.element.android.libraries.mediaviewer.api.MediaInfo;
import io.element.android.libraries.mediaviewer.api.local.LocalMedia;
import io.element.android.libraries.mediaviewer.impl.local.LocalMediaViewState;
import io.element.android.libraries.mediaviewer.impl.local.audio.MediaAudioViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

/**
 * Instances are immutable once built, so each invocation replays the same captured arguments; only
 * the composer passed in changes.
 */
public final class TeamChatBannerLambda implements Function2 {
    /**
     * Set once by each constructor to a fixed value from 0 to 9; invoke uses it alone to pick
     * which composable to call and how to read the slots.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Slots f$0 to f$3 and f$5 hold differently typed objects per id, and invoke casts them
     * blindly, so a layout mismatch surfaces as a ClassCastException.
     */
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    public final Object f$3;
    /**
     * The only boolean slot; every branch passes it through as the callee's single boolean
     * argument.
     */
    public final boolean f$4;
    public final Object f$5;
    /**
     * For ids 1 and 9 this is a plain int argument of the callee; for every other id it is the
     * changed mask that invoke ORs with 1.
     */
    public final int f$6;
    /**
     * For ids 1 and 9 this is the changed mask; for every other id it is passed unchanged as the
     * callee's final defaults argument.
     */
    public final int f$7;

    /**
     * Layout for id 9, which invoke reaches through its default branch; value lands in f$6 and
     * changed in f$7, matching that branch.
     */
    public TeamChatBannerLambda(LocalMediaViewState state, int value, LocalMedia media, MediaInfo info,
            AudioFocus audioFocus, Modifier modifier, boolean flag, int changed) {
        this.$r8$classId = 9;
        this.f$0 = state;
        this.f$6 = value;
        this.f$1 = media;
        this.f$3 = info;
        this.f$5 = audioFocus;
        this.f$2 = modifier;
        this.f$4 = flag;
        this.f$7 = changed;
    }

    /**
     * The first argument must be a GapComposer or the cast throws; every branch returns
     * Unit.INSTANCE after the call.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // In each branch the second argument is only type-checked with getClass(), which throws on
        // null or a non-Integer; its value is ignored in favour of the stored mask.
        switch (this.$r8$classId) {
            // Id 0 replays TeamChatSmallButton with label, click handler, modifier, tone, flag and
            // icon, plus the defaults mask in f$7.
            case 0: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                // The low bit is set before updateChangedFlags, so a stored mask of 6 is passed in
                // as 7 and 7 stays 7.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                TeamChatHeroKt.TeamChatSmallButton((String) this.f$0, (Function0) this.f$1, (Modifier) this.f$2, (TeamChatTone) this.f$3, this.f$4, (ImageVector) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 1 has no defaults mask: f$7 is the changed mask and f$6 the int argument placed
            // after the boolean.
            case 1: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1);
                TeamChatViewOnceViewKt.FourPlusItemLayout_hUwTVCw((String) this.f$0, (TeamChatGalleryProtection) this.f$2, (ImmutableList) this.f$3, this.f$4, this.f$6, (Function1) this.f$5, (Function0) this.f$1, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Id 2 replays ProtectedView; the boolean comes first in the call, and the composable
            // content slot f$5 is cast back to Function2.
            case 2: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                ProtectedViewKt.ProtectedView(this.f$4, (Function0) this.f$1, (Modifier) this.f$2, (String) this.f$0, (Function0) this.f$3, (Function2) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 3 replays MemberRow; the call order differs from slot order, with the avatar in
            // f$1 passed before the text in f$0.
            case 3: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                MemberRowKt.MemberRow((AvatarData) this.f$1, (String) this.f$0, (String) this.f$3, this.f$4, (Modifier) this.f$2, (Function2) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 4 replays the notes list with its state, two callbacks, one handler, modifier and
            // flag.
            case 4: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                TeamChatNotesListViewKt.TeamChatNotesListView((TeamChatNotesListState) this.f$0, (Function0) this.f$1, (Function0) this.f$3, (Function1) this.f$5, (Modifier) this.f$2, this.f$4, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 5 replays ProgressDialogContent, which takes two separate composable slots, f$3
            // then f$5.
            case 5: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                ProgressDialogKt.ProgressDialogContent((Modifier) this.f$2, (String) this.f$0, this.f$4, (Function0) this.f$1, (Function2) this.f$3, (Function2) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 6 replays Avatar_zX9VqPk; the Dp size sits in the object slot f$5 and is cast
            // back to Dp.
            case 6: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                AvatarKt.Avatar_zX9VqPk((AvatarData) this.f$1, (AvatarType) this.f$3, (Modifier) this.f$2, (String) this.f$0, (Dp) this.f$5, this.f$4, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 7 replays IconButton; colors live in f$0 and the interaction source in f$3, not
            // where their call position suggests.
            case 7: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                IconKt.IconButton((Function0) this.f$1, (Modifier) this.f$2, this.f$4, (IconButtonColors) this.f$0, (MutableInteractionSource) this.f$3, (Function2) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Id 8 replays SelectedUsersRowList, with padding in f$5 and two Function1 handlers in
            // f$1 and f$3.
            case 8: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
                UserRowKt.SelectedUsersRowList((ImmutableList) this.f$0, (Function1) this.f$1, (Modifier) this.f$2, this.f$4, (Function1) this.f$3, (PaddingValues) this.f$5, composer, updateChangedFlags, this.f$7);
                return Unit.INSTANCE;
            }
            // Catches id 9 and any id no case lists; like id 1 it reads the changed mask from f$7
            // and passes no defaults mask.
            default: {
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1);
                MediaAudioViewKt.MediaAudioView((LocalMediaViewState) this.f$0, this.f$6, (LocalMedia) this.f$1, (MediaInfo) this.f$3, (AudioFocus) this.f$5, (Modifier) this.f$2, this.f$4, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Layout for id 4; changed in f$6 and defaults in f$7.
     */
    public TeamChatBannerLambda(TeamChatNotesListState state, Function0 action, Function0 otherAction,
            Function1 handler, Modifier modifier, boolean flag, int changed, int defaults) {
        this.$r8$classId = 4;
        this.f$0 = state;
        this.f$1 = action;
        this.f$3 = otherAction;
        this.f$5 = handler;
        this.f$2 = modifier;
        this.f$4 = flag;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 6; the text goes to f$0 even though it is the fourth parameter.
     */
    public TeamChatBannerLambda(AvatarData avatarData, AvatarType avatarType, Modifier modifier, String text,
            Dp dp, boolean flag, int changed, int defaults) {
        this.$r8$classId = 6;
        this.f$1 = avatarData;
        this.f$3 = avatarType;
        this.f$2 = modifier;
        this.f$0 = text;
        this.f$5 = dp;
        this.f$4 = flag;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 3; the two strings go to f$0 and f$3.
     */
    public TeamChatBannerLambda(AvatarData avatarData, String text, String secondText, boolean flag,
            Modifier modifier, Function2 content, int changed, int defaults) {
        this.$r8$classId = 3;
        this.f$1 = avatarData;
        this.f$0 = text;
        this.f$3 = secondText;
        this.f$4 = flag;
        this.f$2 = modifier;
        this.f$5 = content;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 5; the first composable slot goes to f$3 and the second to f$5.
     */
    public TeamChatBannerLambda(Modifier modifier, String text, boolean flag, Function0 action,
            Function2 firstContent, Function2 secondContent, int changed, int defaults) {
        this.$r8$classId = 5;
        this.f$2 = modifier;
        this.f$0 = text;
        this.f$4 = flag;
        this.f$1 = action;
        this.f$3 = firstContent;
        this.f$5 = secondContent;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 1; only one mask is taken, stored in f$7.
     */
    public TeamChatBannerLambda(String text, TeamChatGalleryProtection protection, ImmutableList items,
            boolean flag, int value, Function1 handler, Function0 action, int changed) {
        this.$r8$classId = 1;
        this.f$0 = text;
        this.f$2 = protection;
        this.f$3 = items;
        this.f$4 = flag;
        this.f$6 = value;
        this.f$5 = handler;
        this.f$1 = action;
        this.f$7 = changed;
    }

    /**
     * Layout for id 0; parameters map to slots in call order.
     */
    public TeamChatBannerLambda(String text, Function0 onClick, Modifier modifier, TeamChatTone tone,
            boolean flag, ImageVector icon, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = text;
        this.f$1 = onClick;
        this.f$2 = modifier;
        this.f$3 = tone;
        this.f$4 = flag;
        this.f$5 = icon;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 7; colors are stored in f$0.
     */
    public TeamChatBannerLambda(Function0 onClick, Modifier modifier, boolean enabled, IconButtonColors colors,
            MutableInteractionSource interactionSource, Function2 content, int changed, int defaults) {
        this.$r8$classId = 7;
        this.f$1 = onClick;
        this.f$2 = modifier;
        this.f$4 = enabled;
        this.f$0 = colors;
        this.f$3 = interactionSource;
        this.f$5 = content;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 8; the item list is stored in f$0.
     */
    public TeamChatBannerLambda(ImmutableList items, Function1 handler, Modifier modifier, boolean flag,
            Function1 otherHandler, PaddingValues padding, int changed, int defaults) {
        this.$r8$classId = 8;
        this.f$0 = items;
        this.f$1 = handler;
        this.f$2 = modifier;
        this.f$4 = flag;
        this.f$3 = otherHandler;
        this.f$5 = padding;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * Layout for id 2; the content is accepted only as ComposableLambdaImpl.
     */
    public TeamChatBannerLambda(boolean flag, Function0 action, Modifier modifier, String text,
            Function0 otherAction, ComposableLambdaImpl content, int changed, int defaults) {
        this.$r8$classId = 2;
        this.f$4 = flag;
        this.f$1 = action;
        this.f$2 = modifier;
        this.f$0 = text;
        this.f$3 = otherAction;
        this.f$5 = content;
        this.f$6 = changed;
        this.f$7 = defaults;
    }
}
