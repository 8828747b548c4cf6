/*
 * Composable content blocks for the moderation screen, sharing one class whose $r8$classId picks
 * the body. Id 0 draws the hide-invite-avatars switch row. Id 1 draws a switch row titled with the
 * read-receipts string and bound to isSharePresenceEnabled. Any other id renders PresenceSection
 * for the captured state. Both switch rows remember a
 * ModerationAndSafetyViewKt$$ExternalSyntheticLambda9 with the matching id, so a toggle becomes an
 * event on the state's eventSink. invoke expects p0 to be a GapComposer and, for ids 0 and 1, p1
 * to be an Integer of change flags.
 */
package io.element.android.features.preferences.impl.moderation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.architecture.AsyncAction;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModerationAndSafetyViewKt$$ExternalSyntheticLambda3 implements Function2 {
  public final int $r8$classId;
  public final ModerationAndSafetyState f$0;

  // Always builds the presence-section variant; the int argument is ignored.
  public ModerationAndSafetyViewKt$$ExternalSyntheticLambda3(ModerationAndSafetyState state, int ignored) {
    this.$r8$classId = 2;
    this.f$0 = state;
  }

  /**
   * Lets the caller choose any classId; the byte parameter only keeps this signature apart from
   * the two-argument constructor.
   */
  public ModerationAndSafetyViewKt$$ExternalSyntheticLambda3(ModerationAndSafetyState state, int classId, byte unused) {
    this.$r8$classId = classId;
    this.f$0 = state;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    Object neverEqualPolicy = Composer.Companion.getEmpty();
    ModerationAndSafetyState state = this.f$0;
    switch (this.$r8$classId) {
      case 0: {
        MediaPreviewConfigState mediaPreviewConfigState = state.mediaPreviewConfigState;
        GapComposer gapComposer = (GapComposer) p0;
        int changed = (Integer) p1;
        // Skips the row when (changed & 3) is 2, meaning the caller reports nothing changed and
        // bit 0 is clear; for changed 2 the group is skipped, for 3 it is drawn.
        if (gapComposer.shouldExecute((changed & 3) != 2, changed & 1)) {
          String stringResource = StringResources_androidKt.stringResource(R.string.screen_advanced_settings_hide_invite_avatars_toggle_title, gapComposer, 0);
          ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_user_profile_solid, gapComposer, 6);
          boolean hideInviteAvatars = mediaPreviewConfigState.hideInviteAvatars;
          boolean changedInstance = gapComposer.changedInstance(state);
          Object rememberedValue = gapComposer.rememberedValue();
          // The callback is cached and replaced only when a different state instance arrives, so
          // it sends through the current state's eventSink.
          if (changedInstance || rememberedValue == neverEqualPolicy) {
            rememberedValue = new ModerationAndSafetyViewKt$$ExternalSyntheticLambda9(state, 0);
            gapComposer.updateRememberedValue(rememberedValue);
          }
          TeamChatRowTrailing.Switch teamChatRowTrailing$Switch = new TeamChatRowTrailing.Switch(hideInviteAvatars, (Function1) rememberedValue);
          // z is false only while setHideInviteAvatarsAction equals AsyncAction.Loading.INSTANCE;
          // every other action state yields true, which becomes the row's ninth argument.
          boolean z = !mediaPreviewConfigState.setHideInviteAvatarsAction.equals(AsyncAction.Loading.INSTANCE);
          TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource, null, null, vectorResource, TeamChatTileColor.Green, null, teamChatRowTrailing$Switch, false, z, null, null, gapComposer, 24576, 0, 1702);
        } else {
          gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      case 1: {
        GapComposer composer = (GapComposer) p0;
        int changed = (Integer) p1;
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
          String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_settings_read_receipts, composer, 0);
          ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_marker_read_receipts, composer, 6);
          // The row's on/off value comes from isSharePresenceEnabled, and its remembered callback
          // uses Lambda9 id 1, which lands in that class's default branch.
          boolean z3 = state.isSharePresenceEnabled;
          boolean changedInstance = composer.changedInstance(state);
          Object rememberedValue = composer.rememberedValue();
          if (changedInstance || rememberedValue == neverEqualPolicy) {
            rememberedValue = new ModerationAndSafetyViewKt$$ExternalSyntheticLambda9(state, 1);
            composer.updateRememberedValue(rememberedValue);
          }
          TeamChatRowTrailing.Switch teamChatRowTrailing$Switch2 = new TeamChatRowTrailing.Switch(z3, (Function1) rememberedValue);
          // Unlike case 0, the ninth argument is fixed at false here rather than derived from an
          // action state.
          TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource2, null, null, vectorResource2, TeamChatTileColor.Green, null, teamChatRowTrailing$Switch2, false, false, null, null, composer, 24576, 0, 1958);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      default: {
        GapComposer gapComposer2 = (GapComposer) p0;
        // p1 is ignored; updateChangedFlags(1) passes a value with bit 0 set, asking
        // PresenceSection to recompose rather than skip.
        ModerationAndSafetyViewKt.PresenceSection(state, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
      }
    }
  }
}
