/*
 * Restarts the preferences root screen by calling PreferencesRootView again with every value
 * captured when the screen was first composed. Those values include the state, the emoji renderer,
 * the modifier, the install-apps row and many callbacks. The object has the `(Composer, Int) ->
 * Unit` shape, so it can be invoked with only a composer and a flags value. It then supplies the
 * stored arguments itself.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer

/**
 * The fields are in the same order as PreferencesRootView's parameters because invoke forwards
 * them by position. Most of them share the type `() -> Unit`, so swapping two fields here without
 * changing the call still compiles but wires the wrong click to a row.
 */
class PreferencesRootViewLambda2(
    val state: PreferencesRootState,
    val renderer: DefaultEmojiPickerRenderer,
    val handler11: () -> Unit,
    val action3: () -> Unit,
    val action9: () -> Unit,
    val action16: () -> Unit,
    val teamchatSplit: () -> Unit,
    val action5: () -> Unit,
    val call: () -> Unit,
    val action35: () -> Unit,
    val handler1: () -> Unit,
    val handler: (Any?) -> Unit,
    val action: () -> Unit,
    val cancelAction: () -> Unit,
    val action27: () -> Unit,
    val action34: () -> Unit,
    val action15: () -> Unit,
    val action23: () -> Unit,
    val action17: () -> Unit,
    val action21: () -> Unit,
    val handler15: (Any?) -> Unit,
    val action13: () -> Unit,
    val action31: () -> Unit,
    val action29: () -> Unit,
    val action12: () -> Unit,
    val action19: () -> Unit,
    val action20: () -> Unit,
    val modifier: Modifier,
    val action8: () -> Unit,
    val handler19: () -> Unit,
    val dismissRequest: () -> Unit,
    val state10: () -> Unit,
    val action28: () -> Unit,
    val action18: () -> Unit,
    val action26: () -> Unit,
    val action22: () -> Unit,
    val action32: () -> Unit,
    val action24: () -> Unit,
    val installAppsRow: TeamChatInstallAppsRow?,
    val action36: () -> Unit,
    val handler25: (Any?) -> Unit,
    flags0: Int,
    val flags1: Int,
) : (Composer, Int) -> Unit {
  /**
   * The incoming composer must be a GapComposer, because the call below casts it. Any other
   * Composer makes invoke throw ClassCastException.
   */
  override fun invoke(composer: Composer, changed: Int) {
      // The first flag set is a fixed value; only the second one is captured.
      val changedFlags: Int = EffectsKt.updateChangedFlags(9)
      // The second captured flag value goes through updateChangedFlags so the forwarded call gets
      // refreshed changed bits for its second parameter group.
      val changedFlags1: Int = EffectsKt.updateChangedFlags(flags1)
      PreferencesRootViewKt.PreferencesRootView(state,renderer,handler11,action3,action9,action16,teamchatSplit,action5,call,action35,handler1,handler,action,cancelAction,action27,action34,action15,action23,action17,action21,handler15,action13,action31,action29,action12,action19,action20,modifier,action8,handler19,dismissRequest,state10,action28,action18,action26,action22,action32,action24,installAppsRow,action36,handler25,composer as GapComposer,changedFlags,changedFlags1)
  }
}
