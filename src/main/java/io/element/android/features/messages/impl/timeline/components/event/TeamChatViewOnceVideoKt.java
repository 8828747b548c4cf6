package io.element.android.features.messages.impl.timeline.components.event;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.element.android.appnav.TeamChatIntroHostKt$$ExternalSyntheticLambda10;
import io.element.android.features.home.impl.components.HomeTopBarKt$$ExternalSyntheticLambda19;

import java.io.File;

import kotlin.jvm.functions.Function1;

public abstract class TeamChatViewOnceVideoKt {
    /**
     * Plays the local file at videoPath and starts it once prepared. Bit 4 of dirty means
     * videoPath changed and bit 2 means it is the same.
     */
    public static final void TeamChatViewOnceVideoPlayer(final String videoPath, Modifier modifier, GapComposer composer, final int changed) {
        composer.startRestartGroup(1546664580);
        int dirty = (composer.changed(videoPath) ? 4 : 2) | changed;
        // The body is skipped only when the flags report nothing changed. For example, dirty 0x12
        // gives 0x12 & 0x13 = 18, so it skips.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            boolean pathChanged = (dirty & 14) == 4;
            // The three remembered slots are read in a fixed order. Reordering or skipping one
            // misaligns them across recompositions.
            Object rememberedPlayer = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // A new player is built only on first composition or when videoPath changes. Otherwise
            // the same instance survives recomposition.
            if (pathChanged || rememberedPlayer == empty) {
                ExoPlayer newPlayer = new ExoPlayer.Builder(context).build();
                // videoPath is treated as a filesystem path, not a URI string.
                File file = new File(videoPath);
                MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(file));
                newPlayer.setMediaItem(mediaItem);
                newPlayer.prepare();
                newPlayer.setPlayWhenReady(true);
                composer.updateRememberedValue(newPlayer);
                rememberedPlayer = newPlayer;
            }
            final ExoPlayer exoPlayer = (ExoPlayer) rememberedPlayer;
            boolean playerChanged = composer.changedInstance(exoPlayer);
            Object rememberedEffect = composer.rememberedValue();
            if (playerChanged || rememberedEffect == empty) {
                rememberedEffect = new TeamChatIntroHostKt$$ExternalSyntheticLambda10(exoPlayer, 2);
                composer.updateRememberedValue(rememberedEffect);
            }
            // The effect is keyed on the player instance. A rebuilt player disposes the old effect
            // and starts a new one.
            EffectsKt.DisposableEffect(exoPlayer, (Function1) rememberedEffect, composer);
            boolean playerChangedForView = composer.changedInstance(exoPlayer);
            Object rememberedFactory = composer.rememberedValue();
            if (playerChangedForView || rememberedFactory == empty) {
                rememberedFactory = new TeamChatIntroHostKt$$ExternalSyntheticLambda10(exoPlayer, 3);
                composer.updateRememberedValue(rememberedFactory);
            }
            AndroidView_androidKt.AndroidView((Function1) rememberedFactory, modifier, null, composer, 48, 4);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block keeps the original arguments, so a scoped recomposition replays
            // this call with them.
            restartScope.block = new HomeTopBarKt$$ExternalSyntheticLambda19(videoPath, modifier, changed, 4);
        }
    }
}
