/*
 * Acts as one Function2 whose behaviour is fixed by the classId given at construction, and invoke
 * switches on that value to run one of many small bodies. Most branches take a composer and a
 * changed-flags Integer. Some re-call a composable such as ForceOrientation, ForceMaxBrightness,
 * HideKeyboardWhenDisposed or Title with fresh flags. Others draw one fixed icon, text label or
 * progress indicator from resources and skip the group when the composer says nothing needs to
 * run. Case 8 compares two lists by element identity and returns a Boolean, case 24 maps a
 * MediaItem to a grid span, and every other branch returns Unit.
 */
package io.element.android.libraries.designsystem.utils;

import androidx.compose.ui.res.VectorResources_androidKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.mediaviewer.impl.details.MediaDetailsBottomSheetKt;
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt;
import io.element.android.libraries.mediaviewer.impl.model.MediaItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.text.CharsKt;

public final class ForceOrientationKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Picks the branch in invoke. Values 0 to 28 each have their own case, and any other value
     * falls to the default, which draws the pause control icon.
     */
    public final int $r8$classId;

    public ForceOrientationKt$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    /**
     * The first argument is not stored, so two instances built with the same classId behave the
     * same whatever it was.
     */
    public ForceOrientationKt$$ExternalSyntheticLambda0(int argument, int classId) {
        this.$r8$classId = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // Assigned only by the grid-span branch, case 24, which returns it directly.
        Object span;
        // Returned by every composable branch. Only cases 8 and 24 return something else.
        Unit unit = Unit.INSTANCE;
        // Read only by case 8. It stays false when the two lists differ in size.
        boolean result = false;
        switch (this.$r8$classId) {
            // Cases 0 to 5 re-invoke a composable with flags from updateChangedFlags. The incoming
            // Integer is unboxed but its value is not used, so the callee never sees the caller's
            // changed bits.
            case 0:
                GapComposer gapComposer = (GapComposer) first;
                ((Integer) second).intValue();
                // ForceOrientation gets flags derived from 7, while ForceMaxBrightness and
                // HideKeyboardWhenDisposed below get flags derived from 1.
                ForceOrientationKt.ForceOrientation(gapComposer, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 1:
                GapComposer gapComposer2 = (GapComposer) first;
                ((Integer) second).intValue();
                ForceOrientationKt.ForceMaxBrightness(gapComposer2, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 2:
                GapComposer gapComposer3 = (GapComposer) first;
                ((Integer) second).intValue();
                ForceOrientationKt.ForceMaxBrightness(gapComposer3, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 3:
                GapComposer gapComposer4 = (GapComposer) first;
                ((Integer) second).intValue();
                // Same pattern for the mobile-only orientation composable, again with flags from
                // 7.
                ForceOrientationKt.ForceOrientationInMobileDevices(gapComposer4, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 4:
                GapComposer gapComposer5 = (GapComposer) first;
                ((Integer) second).intValue();
                ForceOrientationKt.ForceOrientation(gapComposer5, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 5:
                GapComposer gapComposer6 = (GapComposer) first;
                ((Integer) second).intValue();
                // Flags here come from 1, as in the brightness cases.
                ForceOrientationKt.HideKeyboardWhenDisposed(gapComposer6, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 6:
                GapComposer gapComposer7 = (GapComposer) first;
                int intValue = ((Integer) second).intValue();
                // The body runs when the low two bits of the changed value are not 2, and bit 0 is
                // passed as the second argument. For example, changed 2 gives false as the first
                // argument, so the composer may skip the group, while changed 0 gives true and the
                // body runs.
                if (gapComposer7.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Draws the close icon with the remove-action string as its content
                    // description. It uses a modifier from LoweredForwards.padding with 2.0F and
                    // the iconOnSolidPrimary colour.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_close, gapComposer7, 0), StringResources_androidKt.stringResource(R.string.action_remove, gapComposer7, 0), LoweredForwards.padding(Modifier.Companion, 2.0F), ElementTheme.getColors(gapComposer7).iconOnSolidPrimary, gapComposer7, 384, 0);
                } else {
                    // When skipped, the group's earlier output is kept in place. Every composable
                    // case below closes with this same else branch.
                    gapComposer7.skipToGroupEnd();
                }
                break;
            case 7:
                GapComposer gapComposer8 = (GapComposer) first;
                int intValue2 = ((Integer) second).intValue();
                if (gapComposer8.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // This getClass call only forces a non-null read of ElementTheme.typography.
                    // The style actually used is TypographyTokens.fontBodyLgMedium.
                    ElementTheme.typography.getClass();
                    TextStyle textStyle = TypographyTokens.fontBodyLgMedium;
                    long textColor = ElementTheme.getColors(gapComposer8).textSecondary;
                    // Draws a single "#" in the theme's secondary text colour. Only the text,
                    // colour and style are chosen here.
                    TextKt.Text_7emL0lc("#", null, textColor, null, null, 0, false, 0, 0, null, textStyle, gapComposer8, 6, 0, 2042);
                } else {
                    gapComposer8.skipToGroupEnd();
                }
                // Returning here yields the same Unit that a break would reach at the end of
                // invoke.
                return unit;
            case 8:
                // Equal when both lists hold the same instances in the same order
                List list = (List) first;
                List otherList = (List) second;
                // The same list reference short-circuits to true without touching any element.
                if (list == otherList) {
                    result = true;
                } else {
                    int size = list.size();
                    List others = otherList;
                    // Lists of different sizes leave result false. For example, [a, b] against [a]
                    // returns false this way.
                    if (size == others.size()) {
                        // Walks indices 0 to size-1 of the first list, reading the same index from
                        // both lists.
                        IntProgression indices = CollectionsKt.getIndices(list);
                        boolean isCollection = indices instanceof Collection;
                        result = true;
                        // If the indices are an empty Collection, true is returned at once.
                        // Otherwise they are walked in order.
                        if (!isCollection || !((Collection) indices).isEmpty()) {
                            Iterator<Integer> it = indices.iterator();
                            while (true) {
                                IntProgressionIterator intProgressionIterator = (IntProgressionIterator) it;
                                if (!intProgressionIterator.hasNext()) {
                                    break;
                                }
                                int nextInt = intProgressionIterator.nextInt();
                                // The comparison uses != on references, not equals, so [a, b]
                                // against a list holding a and a separate but equal copy of b
                                // returns false at index 1.
                                if (list.get(nextInt) != others.get(nextInt)) {
                                    return Boolean.FALSE;
                                }
                            }
                        } else {
                            return Boolean.TRUE;
                        }
                    }
                }
                // Reached with true after every index matched, or with false when the sizes
                // differed.
                return Boolean.valueOf(result);
            case 9:
                GapComposer gapComposer9 = (GapComposer) first;
                int intValue3 = ((Integer) second).intValue();
                if (gapComposer9.shouldExecute((intValue3 & 3) != 2, intValue3 & 1)) {
                    // Cases 9 to 19 each show one string resource through LoweredForwards.m3Text.
                    // Only the string differs, and the skip logic is the same as in case 6.
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.teamchat_viewer_file_blocked_description, gapComposer9, 0), gapComposer9, 0);
                } else {
                    gapComposer9.skipToGroupEnd();
                }
                break;
            case 10:
                GapComposer gapComposer10 = (GapComposer) first;
                int intValue4 = ((Integer) second).intValue();
                if (gapComposer10.shouldExecute((intValue4 & 3) != 2, intValue4 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_forward, gapComposer10, 0), gapComposer10, 0);
                } else {
                    gapComposer10.skipToGroupEnd();
                }
                break;
            case 11:
                GapComposer gapComposer11 = (GapComposer) first;
                int intValue5 = ((Integer) second).intValue();
                if (gapComposer11.shouldExecute((intValue5 & 3) != 2, intValue5 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_delete_file, gapComposer11, 0), gapComposer11, 0);
                } else {
                    gapComposer11.skipToGroupEnd();
                }
                break;
            case 12:
                GapComposer gapComposer12 = (GapComposer) first;
                int intValue6 = ((Integer) second).intValue();
                if (gapComposer12.shouldExecute((intValue6 & 3) != 2, intValue6 & 1)) {
                    // Title text for the blocked-file state, paired with the description shown in
                    // case 9.
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.teamchat_viewer_file_blocked_title, gapComposer12, 0), gapComposer12, 0);
                } else {
                    gapComposer12.skipToGroupEnd();
                }
                break;
            case 13:
                GapComposer gapComposer13 = (GapComposer) first;
                int intValue7 = ((Integer) second).intValue();
                if (gapComposer13.shouldExecute((intValue7 & 3) != 2, intValue7 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_view_in_timeline, gapComposer13, 0), gapComposer13, 0);
                } else {
                    gapComposer13.skipToGroupEnd();
                }
                break;
            case 14:
                GapComposer gapComposer14 = (GapComposer) first;
                int intValue8 = ((Integer) second).intValue();
                if (gapComposer14.shouldExecute((intValue8 & 3) != 2, intValue8 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_delete_file, gapComposer14, 0), gapComposer14, 0);
                } else {
                    gapComposer14.skipToGroupEnd();
                }
                break;
            case 15:
                GapComposer gapComposer15 = (GapComposer) first;
                int intValue9 = ((Integer) second).intValue();
                if (gapComposer15.shouldExecute((intValue9 & 3) != 2, intValue9 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.teamchat_viewer_saving_restricted_description, gapComposer15, 0), gapComposer15, 0);
                } else {
                    gapComposer15.skipToGroupEnd();
                }
                break;
            case 16:
                GapComposer gapComposer16 = (GapComposer) first;
                int intValue10 = ((Integer) second).intValue();
                if (gapComposer16.shouldExecute((intValue10 & 3) != 2, intValue10 & 1)) {
                    // Title text for the saving-restricted state, paired with the description in
                    // case 15.
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.teamchat_viewer_saving_restricted_title, gapComposer16, 0), gapComposer16, 0);
                } else {
                    gapComposer16.skipToGroupEnd();
                }
                break;
            case 17:
                GapComposer gapComposer17 = (GapComposer) first;
                int intValue11 = ((Integer) second).intValue();
                if (gapComposer17.shouldExecute((intValue11 & 3) != 2, intValue11 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_view_in_timeline, gapComposer17, 0), gapComposer17, 0);
                } else {
                    gapComposer17.skipToGroupEnd();
                }
                break;
            case 18:
                GapComposer gapComposer18 = (GapComposer) first;
                int intValue12 = ((Integer) second).intValue();
                if (gapComposer18.shouldExecute((intValue12 & 3) != 2, intValue12 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_share, gapComposer18, 0), gapComposer18, 0);
                } else {
                    gapComposer18.skipToGroupEnd();
                }
                break;
            case 19:
                GapComposer gapComposer19 = (GapComposer) first;
                int intValue13 = ((Integer) second).intValue();
                if (gapComposer19.shouldExecute((intValue13 & 3) != 2, intValue13 & 1)) {
                    LoweredForwards.m3Text(StringResources_androidKt.stringResource(R.string.action_download, gapComposer19, 0), gapComposer19, 0);
                } else {
                    gapComposer19.skipToGroupEnd();
                }
                break;
            case 20:
                GapComposer gapComposer20 = (GapComposer) first;
                ((Integer) second).intValue();
                // Re-invokes the media details sheet's Title with flags derived from 1, like cases
                // 0 to 5, ignoring the incoming Integer.
                MediaDetailsBottomSheetKt.Title(gapComposer20, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 21:
                GapComposer gapComposer21 = (GapComposer) first;
                int intValue14 = ((Integer) second).intValue();
                if (gapComposer21.shouldExecute((intValue14 & 3) != 2, intValue14 & 1)) {
                    // Share icon with the share string as its content description. The modifier is
                    // null and the colour 0L, unlike cases 23 and 25, which pass iconSecondary.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_share_android, gapComposer21, 0), StringResources_androidKt.stringResource(R.string.action_share, gapComposer21, 0), null, 0L, gapComposer21, 0, 12);
                } else {
                    gapComposer21.skipToGroupEnd();
                }
                break;
            case 22:
                GapComposer gapComposer22 = (GapComposer) first;
                int intValue15 = ((Integer) second).intValue();
                if (gapComposer22.shouldExecute((intValue15 & 3) != 2, intValue15 & 1)) {
                    // Same shape as case 21, for the download icon and download string.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_download, gapComposer22, 0), StringResources_androidKt.stringResource(R.string.action_download, gapComposer22, 0), null, 0L, gapComposer22, 0, 12);
                } else {
                    gapComposer22.skipToGroupEnd();
                }
                break;
            case 23:
                GapComposer gapComposer23 = (GapComposer) first;
                int intValue16 = ((Integer) second).intValue();
                if (gapComposer23.shouldExecute((intValue16 & 3) != 2, intValue16 & 1)) {
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_search, gapComposer23, 0);
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_gallery_search, gapComposer23, 0);
                    // Search icon with the gallery search string as its content description,
                    // tinted iconSecondary.
                    IconKt.Icon_ww6aTOc_2(vectorResource, stringResource, null, ElementTheme.getColors(gapComposer23).iconSecondary, gapComposer23, 0, 4);
                } else {
                    gapComposer23.skipToGroupEnd();
                }
                break;
            case 24:
                LazyGridItemSpanScope lazyGridItemSpanScope = (LazyGridItemSpanScope) first;
                MediaItem mediaItem = (MediaItem) second;
                // These getClass calls throw NullPointerException if either argument is null,
                // before any type test runs.
                lazyGridItemSpanScope.getClass();
                mediaItem.getClass();
                // Loading indicators and date separators span the grid's full line width, so each
                // sits alone on its row, while events take one cell. For example, with
                // getMaxLineSpan() of 4, a date separator covers all 4 columns and the next four
                // events share one row.
                if ((mediaItem instanceof MediaItem.LoadingIndicator) || (mediaItem instanceof MediaItem.DateSeparator)) {
                    span = LoweredForwards.gridItemSpan(lazyGridItemSpanScope.getMaxLineSpan());
                } else if (mediaItem instanceof MediaItem.Event) {
                    span = LoweredForwards.gridItemSpan(1);
                } else {
                    // A MediaItem of none of the three handled types fails here instead of getting
                    // a span.
                    throw new NoWhenBranchMatchedException();
                }
                return span;
            case 25:
                GapComposer gapComposer24 = (GapComposer) first;
                int intValue17 = ((Integer) second).intValue();
                if (gapComposer24.shouldExecute((intValue17 & 3) != 2, intValue17 & 1)) {
                    ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_chat, gapComposer24, 0);
                    // Chat icon with the show-in-chat string as its content description, tinted
                    // iconSecondary.
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_gallery_show_in_chat, gapComposer24, 0);
                    IconKt.Icon_ww6aTOc_2(vectorResource2, stringResource2, null, ElementTheme.getColors(gapComposer24).iconSecondary, gapComposer24, 0, 4);
                } else {
                    gapComposer24.skipToGroupEnd();
                }
                break;
            case 26:
                GapComposer gapComposer25 = (GapComposer) first;
                int intValue18 = ((Integer) second).intValue();
                if (gapComposer25.shouldExecute((intValue18 & 3) != 2, intValue18 & 1)) {
                    ImageVector vectorResource3 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_search, gapComposer25, 0);
                    // Same search icon as case 23, but with a null content description, so
                    // accessibility services get no label for it.
                    IconKt.Icon_ww6aTOc_2(vectorResource3, null, null, ElementTheme.getColors(gapComposer25).iconSecondary, gapComposer25, 48, 4);
                } else {
                    gapComposer25.skipToGroupEnd();
                }
                break;
            case 27:
                GapComposer gapComposer26 = (GapComposer) first;
                int intValue19 = ((Integer) second).intValue();
                if (gapComposer26.shouldExecute((intValue19 & 3) != 2, intValue19 & 1)) {
                    // Draws a progress indicator whose modifier comes from LoweredForwards.size
                    // with 16.0F. Its two colour arguments are left as 0L.
                    IconKt.CircularProgressIndicator_h1eT_Ww(LoweredForwards.size(Modifier.Companion, 16.0F), 0L, 0L, 2.0f, gapComposer26, 3078, 6);
                } else {
                    gapComposer26.skipToGroupEnd();
                }
                break;
            case 28:
                GapComposer gapComposer27 = (GapComposer) first;
                int intValue20 = ((Integer) second).intValue();
                if (gapComposer27.shouldExecute((intValue20 & 3) != 2, intValue20 & 1)) {
                    // Play control drawn through TeamChatViewOnceViewKt.ControlIcon, labelled with
                    // the a11y play string.
                    TeamChatViewOnceViewKt.ControlIcon(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_play_solid, gapComposer27, 0), StringResources_androidKt.stringResource(R.string.a11y_play, gapComposer27, 0), gapComposer27, 0);
                } else {
                    gapComposer27.skipToGroupEnd();
                }
                break;
            default:
                GapComposer gapComposer28 = (GapComposer) first;
                int intValue21 = ((Integer) second).intValue();
                if (gapComposer28.shouldExecute((intValue21 & 3) != 2, intValue21 & 1)) {
                    // Pause counterpart of case 28, reached for classId 29 and any other value not
                    // listed above.
                    TeamChatViewOnceViewKt.ControlIcon(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_pause_solid, gapComposer28, 0), StringResources_androidKt.stringResource(R.string.a11y_pause, gapComposer28, 0), gapComposer28, 0);
                } else {
                    gapComposer28.skipToGroupEnd();
                }
                break;
        }
        return unit;
    }
}
