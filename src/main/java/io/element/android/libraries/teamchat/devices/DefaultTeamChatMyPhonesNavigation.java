package io.element.android.libraries.teamchat.devices;

import java.util.LinkedHashMap;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/** Carries requests to open the "my phones" screen. */
public final class DefaultTeamChatMyPhonesNavigation {
  /**
   * Starts at null, meaning no open request is pending; readers see it only through openRequest.
   */
  public final StateFlowImpl mutableOpenRequest;

  /**
   * Insertion-ordered, so iterating the highlights keeps the order they were added.
   */
  public final LinkedHashMap highlights;
  public final ReadonlyStateFlow openRequest;

  public DefaultTeamChatMyPhonesNavigation() {
    StateFlowImpl mutable = StateFlowKt.MutableStateFlow(null);
    this.mutableOpenRequest = mutable;
    this.openRequest = StateFlowKt.asStateFlow(mutable);
    this.highlights = new LinkedHashMap();
  }
}
