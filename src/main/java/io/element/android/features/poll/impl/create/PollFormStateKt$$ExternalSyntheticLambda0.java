/*
 * Implements many small two-argument callbacks in one class, picking the body by the $r8$classId
 * given to the constructor, so each instance stands for exactly one callback. Case 0 writes a
 * PollFormState into a map for saved state, and case 0 of
 * PollFormStateKt$$ExternalSyntheticLambda1 reads that map back. Cases 3, 4 and 20 are equality
 * tests on timeline items, and case 2 pulls out a thread id. Most other cases are composable
 * content blocks that draw one icon or one text. Those blocks share one pattern: read the changed
 * flags from the second argument, ask the composer whether to run, and skip the group when it says
 * no.
 */
package io.element.android.features.poll.impl.create;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;
import app.teamchat.android.R;
import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.messages.impl.threads.list.ThreadListRowItem;
import io.element.android.features.poll.api.pollcontent.UndisclosedPollBottomNoticeKt;
import io.element.android.features.messages.impl.timeline.components.MessagesReactionButtonKt;
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt;
import io.element.android.features.messages.impl.timeline.model.TimelineItem;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.matrix.api.core.ThreadId;
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem;
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final /* synthetic */ class PollFormStateKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Fixed at construction and read on every invoke call, so one instance always runs the same
     * body. A value with no matching case falls through to default and draws the licenses text.
     */
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ PollFormStateKt$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    /**
     * The leading int is discarded, and only the second argument chooses the body.
     */
    public /* synthetic */ PollFormStateKt$$ExternalSyntheticLambda0(int unused, int classId) {
        this.$r8$classId = classId;
    }

    // Each $r8$classId selects one of the merged lambda bodies.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.$r8$classId) {
            case 0: {
                // The first argument is ignored. The four keys must match the ones the restore
                // body reads, or restoring fails. Answers are stored as a String array, so a list
                // of "Yes" and "No" is saved as a two-element array.
                PollFormState state = (PollFormState) second;
                return MapsKt.mutableMapOf(
                        new Pair("question", state.question),
                        new Pair("answers", state.answers.toArray(new String[0])),
                        new Pair("isDisclosed", state.isDisclosed),
                        new Pair("maxSelections", state.maxSelections));
            }
            // This block emits no content, so it draws nothing whether it is skipped or run. Cases
            // 7, 11 and 18 have the same shape.
            case 1: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                // The first flag is false only when the low two bits of changed equal 2: changed 2
                // gives false, while 0 or 1 give true. Bit 0 is passed as the second flag. When
                // shouldExecute returns false, skipToGroupEnd skips the group's content.
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2:
                // Ignores the first argument and returns the thread id of the row's item.
                return ((ThreadListRowItem) second).getItem().getThreadId();
            case 3: {
                EventTimelineItem left = (EventTimelineItem) first;
                EventTimelineItem right = (EventTimelineItem) second;
                // Items are equal only when both the event id and the timestamp match. A null item
                // maps each side to null, so two nulls compare equal but a null against an item
                // does not. The same id with timestamps 1000 and 1001 gives false.
                return Boolean.valueOf(Intrinsics.areEqual(left != null ? left.getEventId() : null, right != null ? right.getEventId() : null)
                        && Intrinsics.areEqual(left != null ? Long.valueOf(left.getTimestamp()) : null, right != null ? Long.valueOf(right.getTimestamp()) : null));
            }
            case 4: {
                EventTimelineItem left = (EventTimelineItem) first;
                EventTimelineItem right = (EventTimelineItem) second;
                // Same test as case 3, kept as a separate body under its own id.
                return Boolean.valueOf(Intrinsics.areEqual(left != null ? left.getEventId() : null, right != null ? right.getEventId() : null)
                        && Intrinsics.areEqual(left != null ? Long.valueOf(left.getTimestamp()) : null, right != null ? Long.valueOf(right.getTimestamp()) : null));
            }
            case 5: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Voice call icon in the default colour, with an accessibility label.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_voice_call_solid, composer, 6), StringResources_androidKt.stringResource(R.string.a11y_start_voice_call, composer, 0), null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Video call icon, labelled with the generic start-call string rather than a
                    // video-specific one.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_video_call_solid, composer, 6), StringResources_androidKt.stringResource(R.string.a11y_start_call, composer, 0), null, 0L, composer, 0, 12);
                }
                return Unit.INSTANCE;
            }
            case 7: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 8:
                // The second argument is not read. IconContent gets its flags from
                // updateChangedFlags(1), not from the caller.
                MessagesReactionButtonKt.IconContent((GapComposer) first, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 9:
                ((TimelineItem.Event) first).getClass();
                // getClass throws NullPointerException only when the event is null. Otherwise
                // nothing happens and Unit is returned.
                return Unit.INSTANCE;
            case 10: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Close icon tinted an opaque white instead of the theme default, unlike the
                    // other icons here.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_close, composer, 6), StringResources_androidKt.stringResource(R.string.action_close, composer, 0), null, ColorKt.Color(0xFFFFFFFF), composer, 3072, 4);
                }
                return Unit.INSTANCE;
            }
            case 11: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 12: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Stop icon with a null description, so accessibility services get no label
                    // for it.
                    IconKt.Icon_ww6aTOc_2(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_stop, composer, 6), null, null, 0L, composer, 48, 12);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // The play, pause and retry controls in cases 13 to 15 differ only in icon and
                    // label, and all go through ControlIcon.
                    TeamChatViewOnceViewKt.ControlIcon(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_play_solid, composer, 6), StringResources_androidKt.stringResource(R.string.a11y_play, composer, 0), composer, 0);
                }
                return Unit.INSTANCE;
            }
            case 14: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TeamChatViewOnceViewKt.ControlIcon(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_pause_solid, composer, 6), StringResources_androidKt.stringResource(R.string.a11y_pause, composer, 0), composer, 0);
                }
                return Unit.INSTANCE;
            }
            case 15: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TeamChatViewOnceViewKt.ControlIcon(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_restart, composer, 6), StringResources_androidKt.stringResource(R.string.action_retry, composer, 0), composer, 0);
                }
                return Unit.INSTANCE;
            }
            case 16: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // The sending and sent status icons in cases 16 and 17 share this padding and
                    // the theme's secondary icon colour, so they look alike and differ only by
                    // icon and label.
                    Modifier modifier = LoweredForwards.padding(Modifier.Companion, 2.0F);
                    ImageVector vector = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_circle, composer, 6);
                    String description = StringResources_androidKt.stringResource(R.string.common_sending, composer, 0);
                    IconKt.Icon_ww6aTOc_2(vector, description, modifier, ElementTheme.getColors(composer).iconSecondary, composer, 384, 0);
                }
                return Unit.INSTANCE;
            }
            case 17: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    Modifier modifier = LoweredForwards.padding(Modifier.Companion, 2.0F);
                    ImageVector vector = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_check_circle, composer, 6);
                    String description = StringResources_androidKt.stringResource(R.string.common_sent, composer, 0);
                    IconKt.Icon_ww6aTOc_2(vector, description, modifier, ElementTheme.getColors(composer).iconSecondary, composer, 384, 0);
                }
                return Unit.INSTANCE;
            }
            case 18: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 19: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Seen-by caption drawn in the default text style.
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.common_seen_by, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            case 20: {
                MatrixTimelineItem left = (MatrixTimelineItem) first;
                MatrixTimelineItem right = (MatrixTimelineItem) second;
                // Only Event items can be equal, and then only by unique id. Any other variant
                // gives false, even when an item is compared with itself.
                return Boolean.valueOf((left instanceof MatrixTimelineItem.Event) && (right instanceof MatrixTimelineItem.Event) && ((MatrixTimelineItem.Event) left).getUniqueId().equals(((MatrixTimelineItem.Event) right).getUniqueId()));
            }
            case 21:
                // Draws the encrypted subtitle. The second argument is not read.
                EncryptedSubtitleKt.EncryptedSubtitle((GapComposer) first, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 22: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // The download title uses the theme's primary text colour and the small medium
                    // heading typography rather than the defaults.
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.teamchat_translate_download_title, composer, 0), null, ElementTheme.getColors(composer).textPrimary, null, null, 0, false, 0, 0, null, TypographyTokens.fontHeadingSmMedium, composer, 0, 0, 2042);
                }
                return Unit.INSTANCE;
            }
            case 23:
                // The notice is placed with an empty Modifier, and only the composer comes from
                // the arguments.
                UndisclosedPollBottomNoticeKt.UndisclosedPollBottomNotice(Modifier.Companion, (GapComposer) first, RecomposeScopeImplKt.updateChangedFlags(7), 0);
                return Unit.INSTANCE;
            case 24: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    // Cases 24 to 28 are the plain text labels of the poll creation screen: add
                    // option, max selections, the anonymous description and headline, and delete
                    // poll.
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.screen_create_poll_add_option_btn, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            case 25: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.screen_create_poll_max_selections_headline, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            case 26: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.screen_create_poll_anonymous_desc, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            case 27: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.screen_create_poll_anonymous_headline, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            case 28: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.action_delete_poll, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
            // Catches every id above 28 and any id that no case names, and draws the open source
            // licenses label.
            default: {
                GapComposer composer = (GapComposer) first;
                int changed = ((Integer) second).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(R.string.common_open_source_licenses, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
