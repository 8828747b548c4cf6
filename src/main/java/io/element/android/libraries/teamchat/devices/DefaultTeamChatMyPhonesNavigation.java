package io.element.android.libraries.teamchat.devices;

import java.util.LinkedHashMap;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

/** Carries requests to open the "my phones" screen. */
public final class DefaultTeamChatMyPhonesNavigation {
  /**
   * Starts at null, meaning no open request is pending; readers see it only through openRequest.
   */
  public final MutableStateFlow mutableOpenRequest;

  /**
   * Insertion-ordered, so iterating the highlights keeps the order they were added.
   */
  public final LinkedHashMap highlights;
  public final StateFlow openRequest;

  public DefaultTeamChatMyPhonesNavigation() {
    MutableStateFlow mutable = StateFlowKt.MutableStateFlow(null);
    this.mutableOpenRequest = mutable;
    this.openRequest = FlowKt.asStateFlow(mutable);
    this.highlights = new LinkedHashMap();
  }
}
