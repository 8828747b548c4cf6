package io.element.android.features.preferences.impl.moderation;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzqu;

import io.element.android.features.login.impl.login.LoginModePresenter;
import io.element.android.features.preferences.impl.PreferencesFlowNode$resolve$callback$3;
import io.element.android.features.preferences.impl.labs.LabsNode$$ExternalSyntheticLambda0;
import io.element.android.features.preferences.impl.labs.LabsNode$View$1$1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Node for the moderation and safety screen. It must be built with exactly one callback plugin.
 */
public final class ModerationAndSafetyNode extends Node {
  public final LoginModePresenter presenter;
  public final PreferencesFlowNode$resolve$callback$3 callback;

  public ModerationAndSafetyNode(BuildContext buildContext, List plugins, LoginModePresenter presenter) {
    super(buildContext, plugins, 2);
    this.presenter = presenter;
    // Keeps only the plugins that are instances of the callback class. singleOrNull gives null for
    // zero matches and also for two or more, so both cases end in the failure branch.
    Class clazz = PreferencesFlowNode$resolve$callback$3.class;
    List plugins2 = this.plugins;
    ArrayList destination = new ArrayList();
    Iterator it = plugins2.iterator();
    while (it.hasNext()) {
      Object next = it.next();
      if (clazz.isInstance(next)) {
        destination.add(next);
      }
    }
    PreferencesFlowNode$resolve$callback$3 singleOrNull = (PreferencesFlowNode$resolve$callback$3) CollectionsKt.singleOrNull(destination);
    if (singleOrNull != null) {
      this.callback = singleOrNull;
    } else {
      // Construction never completes here. If this call returns, throw null raises a
      // NullPointerException.
      _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
      throw null;
    }
  }

  @Override
  public void View(final Modifier modifier, final GapComposer gapComposer, final int i) {
    gapComposer.startRestartGroup(-1335311060);
    // Packs the change flags per parameter. For the modifier, 4 means changed and 2 means
    // unchanged. For this node, 32 means changed and 16 means unchanged. Example: both unchanged
    // with i = 0 gives 18, so (18 & 19) == 18 and the body may be skipped.
    int i2 = (gapComposer.changed(modifier) ? 4 : 2) | i | (gapComposer.changed(this) ? 32 : 16);
    if (gapComposer.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
      ModerationAndSafetyState present = this.presenter.present_2(gapComposer);
      // The navigateUp reference is rebuilt only when this node instance changed or the slot is
      // still empty.
      boolean z = (i2 & 112) == 32;
      Object rememberedValue = gapComposer.rememberedValue();
      NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
      if (z || rememberedValue == neverEqualPolicy) {
        rememberedValue = new LabsNode$View$1$1(0, this, ModerationAndSafetyNode.class, "navigateUp", "navigateUp()V", 0, 12);
        gapComposer.updateRememberedValue(rememberedValue);
      }
      KFunction kFunction = (KFunction) rememberedValue;
      PreferencesFlowNode$resolve$callback$3 callback = this.callback;
      boolean changedInstance = gapComposer.changedInstance(callback);
      Object rememberedValue2 = gapComposer.rememberedValue();
      if (changedInstance || rememberedValue2 == neverEqualPolicy) {
        // Bound to the current callback. It is recreated only when the callback instance changes.
        LabsNode$View$1$1 labsNode$View$1$1 = new LabsNode$View$1$1(0, callback, PreferencesFlowNode$resolve$callback$3.class, "navigateToBlockedUsers", "navigateToBlockedUsers()V", 0, 13);
        gapComposer.updateRememberedValue(labsNode$View$1$1);
        rememberedValue2 = labsNode$View$1$1;
      }
      // Moves the modifier's flag bits into the slot for the fourth argument. Example: changed
      // gives 4, and 4 << 9 = 2048, which lies inside the mask 7168.
      zzqu.ModerationAndSafetyView(present, (Function0) kFunction, (Function0) ((KFunction) rememberedValue2), modifier, gapComposer, (i2 << 9) & 7168);
    } else {
      gapComposer.skipToGroupEnd();
    }
    RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
    if (endRestartGroup != null) {
      // Lets the runtime rerun View with the same modifier and flags when this scope is
      // invalidated.
      endRestartGroup.block = new LabsNode$$ExternalSyntheticLambda0(this, modifier, i, 13);
    }
  }
}
