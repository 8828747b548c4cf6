/*
 * Appyx node that hosts the moderation and safety settings screen. Its constructor pulls the
 * single Callback out of the plugin list. View runs the presenter on each composition and passes
 * the resulting state, a back action and a blocked-users action to ModerationAndSafetyView. The
 * two actions are cached in the composition and rebuilt only when the node or the callback
 * instance changes. MetroFactory builds the node by asking its provider for the presenter on each
 * create call.
 */
package io.element.android.features.preferences.impl.moderation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import dev.zacsweers.metro.Provider;

public final class ModerationAndSafetyNode extends Node {
  /** What the screen asks of the settings flow. */
  public interface Callback extends Plugin {
    void navigateToBlockedUsers();
  }

  public final ModerationAndSafetyPresenter presenter;
  public final Callback callback;

  public ModerationAndSafetyNode(BuildContext buildContext, List plugins, ModerationAndSafetyPresenter presenter) {
    super(buildContext, EmptyNodeView.INSTANCE, plugins);
    this.presenter = presenter;
    // Keeps only plugins that are Callback instances. singleOrNull then yields null when there are
    // none or more than one, so both cases end in the exception below rather than an arbitrary
    // pick.
    Class clazz = Callback.class;
    List plugins2 = getPlugins();
    ArrayList destination = new ArrayList();
    Iterator it = plugins2.iterator();
    while (it.hasNext()) {
      Object next = it.next();
      if (clazz.isInstance(next)) {
        destination.add(next);
      }
    }
    Callback singleOrNull = (Callback) CollectionsKt.singleOrNull(destination);
    if (singleOrNull != null) {
      this.callback = singleOrNull;
    } else {
      throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
    }
  }

  @Override
  public void View(final Modifier modifier, Composer gapComposer, final int i) {
    gapComposer = gapComposer.startRestartGroup(-1335311060);
    // Builds change flags: 4 or 2 for modifier in bits 1-2, and 32 or 16 for this in bits 4-5,
    // merged with the caller's i. With both unchanged and i at 0, i2 is 18.
    int i2 = (gapComposer.changed(modifier) ? 4 : 2) | i | (gapComposer.changed(this) ? 32 : 16);
    // The body runs unless (i2 & 19) is 18, that is, both arguments are unchanged and bit 0 is
    // clear; in that case the previous output is kept via skipToGroupEnd.
    if (gapComposer.shouldExecute((i2 & 19) != 18, i2 & 1)) {
      ModerationAndSafetyState present = this.presenter.present(gapComposer, 0);
      // True only when this node changed, which forces the navigateUp lambda to be rebuilt for the
      // new instance.
      boolean z = (i2 & 112) == 32;
      Object rememberedValue = gapComposer.rememberedValue();
      Object neverEqualPolicy = Composer.Companion.getEmpty();
      if (z || rememberedValue == neverEqualPolicy) {
        rememberedValue = (Function0<Unit>) () -> {
          navigateUp();
          return Unit.INSTANCE;
        };
        gapComposer.updateRememberedValue(rememberedValue);
      }
      Function0 kFunction = (Function0) rememberedValue;
      Callback callback = this.callback;
      boolean changedInstance = gapComposer.changedInstance(callback);
      Object rememberedValue2 = gapComposer.rememberedValue();
      // Rebuilt when a different Callback instance arrives, so the remembered lambda calls the
      // current callback.
      if (changedInstance || rememberedValue2 == neverEqualPolicy) {
        Function0<Unit> labsNode$View$1$1 = () -> {
          callback.navigateToBlockedUsers();
          return Unit.INSTANCE;
        };
        gapComposer.updateRememberedValue(labsNode$View$1$1);
        rememberedValue2 = labsNode$View$1$1;
      }
      // Shifts modifier's flags from bits 1-3 into bits 10-12 (mask 7168), the slot of the fourth
      // argument, so ModerationAndSafetyView learns whether modifier changed. For example, flag 4
      // becomes 2048.
      ModerationAndSafetyViewKt.ModerationAndSafetyView(present, kFunction, (Function0) rememberedValue2, modifier, gapComposer, (i2 << 9) & 7168, 0);
    } else {
      gapComposer.skipToGroupEnd();
    }
    ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
    if (endRestartGroup != null) {
      // Registers a restart lambda so the runtime can recompose just this View with the same
      // modifier; i | 1 marks that call as forced.
      endRestartGroup.updateScope((c, f) -> {
        View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
      });
    }
  }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public final ModerationAndSafetyNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Casts the provider's result to the presenter type; a provider of another type fails
            // here with ClassCastException.
            return new ModerationAndSafetyNode(buildContext, plugins, (ModerationAndSafetyPresenter) presenter.invoke());
        }
    }
}
