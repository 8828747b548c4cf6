/*
 * Plays a local video file inside Compose through an ExoPlayer shown by an Android PlayerView. One
 * player is built and remembered per path. A DisposableEffect keyed on that player releases it
 * when it leaves composition or is replaced. The AndroidView factory creates the view once, and
 * the update callback rebinds the current player on every pass.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class TeamChatViewOnceVideoKt {
    public static final void TeamChatViewOnceVideoPlayer(final String videoPath, Modifier modifier, GapComposer composer, final int changed) {
        composer.startRestartGroup(1546664580);
        // The videoPath slot gets 4 when the path differs from the last call and 2 when it does
        // not, then the caller's flags are ORed in.
        int dirty = (composer.changed(videoPath) ? 4 : 2) | changed;
        // The body is skipped only when the masked flags equal 18, meaning bit 2 and bit 16 are
        // set and bit 1 is clear; any other value runs it.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // The three-bit videoPath slot equals 4 only when the path changed, which forces a
            // fresh player.
            boolean pathChanged = (dirty & 14) == 4;
            Object rememberedPlayer = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // A new player is built on first composition or when the path changes; the old player
            // is released by the effect below because its key changes.
            if (pathChanged || rememberedPlayer == empty) {
                ExoPlayer newPlayer = new ExoPlayer.Builder(context).build();
                File file = new File(videoPath);
                MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(file));
                newPlayer.setMediaItem(mediaItem);
                newPlayer.prepare();
                // With play-when-ready set after prepare, playback starts on its own once
                // buffering is done.
                newPlayer.setPlayWhenReady(true);
                composer.updateRememberedValue(newPlayer);
                rememberedPlayer = newPlayer;
            }
            final ExoPlayer exoPlayer = (ExoPlayer) rememberedPlayer;
            boolean playerChanged = composer.changedInstance(exoPlayer);
            Object rememberedEffect = composer.rememberedValue();
            if (playerChanged || rememberedEffect == empty) {
                // The effect's dispose step releases the player it captured, so each player built
                // above is released exactly when it stops being the key.
                rememberedEffect = (Function1<Object, DisposableEffectResult>) scope -> exoPlayer::release;
                composer.updateRememberedValue(rememberedEffect);
            }
            EffectsKt.DisposableEffect(exoPlayer, (Function1) rememberedEffect, composer, 0);
            boolean playerChangedForView = composer.changedInstance(exoPlayer);
            Object rememberedFactory = composer.rememberedValue();
            if (playerChangedForView || rememberedFactory == empty) {
                // The factory runs only when the view is first created; a later player change
                // reaches the existing view through update.
                rememberedFactory = (Function1<Context, PlayerView>) viewContext -> {
                    PlayerView view = new PlayerView(viewContext);
                    view.setPlayer(exoPlayer);
                    return view;
                };
                composer.updateRememberedValue(rememberedFactory);
            }
            // Rebinding on each pass keeps the view pointing at the remembered player after a path
            // change swaps it.
            Function1<PlayerView, Unit> update = view -> {
                view.setPlayer(exoPlayer);
                return Unit.INSTANCE;
            };
            AndroidView_androidKt.AndroidView((Function1) rememberedFactory, modifier, (Function1) update, composer, 48, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope((Function2<Composer, Integer, Unit>) (restartComposer, force) -> {
                // On restart the same path and modifier are passed again, with bit 1 forced into
                // the flags.
                TeamChatViewOnceVideoPlayer(videoPath, modifier, (GapComposer) restartComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
