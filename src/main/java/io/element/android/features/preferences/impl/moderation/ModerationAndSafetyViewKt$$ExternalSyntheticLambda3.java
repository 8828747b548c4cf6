package io.element.android.features.preferences.impl.moderation;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzqu;

import io.element.android.libraries.architecture.AsyncAction$Loading;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing$Switch;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

/**
 * Composable content chosen by $r8$classId. 0 is the hide-invite-avatars row. 1 is the
 * read-receipts row, which is bound to isSharePresenceEnabled. Any other id renders the presence
 * section.
 */
public final class ModerationAndSafetyViewKt$$ExternalSyntheticLambda3 implements Function2 {
  public final int $r8$classId;
  public final ModerationAndSafetyState f$0;

  // Always builds the presence-section variant; the int argument is ignored.
  public ModerationAndSafetyViewKt$$ExternalSyntheticLambda3(ModerationAndSafetyState state, int ignored) {
    this.$r8$classId = 2;
    this.f$0 = state;
  }

  /**
   * classId selects the branch in invoke. The byte only tells this constructor apart from the
   * other one.
   */
  public ModerationAndSafetyViewKt$$ExternalSyntheticLambda3(ModerationAndSafetyState state, int classId, byte unused) {
    this.$r8$classId = classId;
    this.f$0 = state;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
    ModerationAndSafetyState state = this.f$0;
    switch (this.$r8$classId) {
      case 0: {
        MediaPreviewConfigState mediaPreviewConfigState = state.mediaPreviewConfigState;
        GapComposer gapComposer = (GapComposer) p0;
        int changed = (Integer) p1;
        // The body is skipped only when the flags report no change and bit 0 is clear. Example:
        // changed = 2 allows the skip.
        if (gapComposer.shouldExecute(changed & 1, (changed & 3) != 2)) {
          String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_advanced_settings_hide_invite_avatars_toggle_title, gapComposer);
          ImageVector vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_user_profile_solid, 6, gapComposer);
          boolean hideInviteAvatars = mediaPreviewConfigState.hideInviteAvatars;
          boolean changedInstance = gapComposer.changedInstance(state);
          Object rememberedValue = gapComposer.rememberedValue();
          // Rebuilt when the state instance changes, so toggles reach the current state's
          // eventSink.
          if (changedInstance || rememberedValue == neverEqualPolicy) {
            rememberedValue = new ModerationAndSafetyViewKt$$ExternalSyntheticLambda9(state, 0);
            gapComposer.updateRememberedValue(rememberedValue);
          }
          TeamChatRowTrailing$Switch teamChatRowTrailing$Switch = new TeamChatRowTrailing$Switch((Function1) rememberedValue, hideInviteAvatars);
          // false while the hide-avatars change is Loading.
          boolean z = !mediaPreviewConfigState.setHideInviteAvatarsAction.equals(AsyncAction$Loading.INSTANCE);
          TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource, null, null, vectorResource, TeamChatTileColor.Green, null, teamChatRowTrailing$Switch, false, z, null, null, gapComposer, 24576, 0, 1702);
        } else {
          gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      case 1: {
        GapComposer composer = (GapComposer) p0;
        int changed = (Integer) p1;
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
          // The title says read receipts, but the switch shows and changes isSharePresenceEnabled.
          String stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_settings_read_receipts, composer);
          ImageVector vectorResource2 = CharsKt.vectorResource(R.drawable.ic_compound_marker_read_receipts, 6, composer);
          boolean z3 = state.isSharePresenceEnabled;
          boolean changedInstance = composer.changedInstance(state);
          Object rememberedValue = composer.rememberedValue();
          if (changedInstance || rememberedValue == neverEqualPolicy) {
            // Id 1 makes the handler send SetSharePresenceEnabled instead of SetHideInviteAvatars.
            rememberedValue = new ModerationAndSafetyViewKt$$ExternalSyntheticLambda9(state, 1);
            composer.updateRememberedValue(rememberedValue);
          }
          TeamChatRowTrailing$Switch teamChatRowTrailing$Switch2 = new TeamChatRowTrailing$Switch((Function1) rememberedValue, z3);
          TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource2, null, null, vectorResource2, TeamChatTileColor.Green, null, teamChatRowTrailing$Switch2, false, false, null, null, composer, 24576, 0, 1958);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      default: {
        GapComposer gapComposer2 = (GapComposer) p0;
        zzqu.PresenceSection(state, gapComposer2, EffectsKt.updateChangedFlags(1));
        return Unit.INSTANCE;
      }
    }
  }
}
