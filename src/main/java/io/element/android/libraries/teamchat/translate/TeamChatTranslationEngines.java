package io.element.android.libraries.teamchat.translate;

import io.element.android.libraries.teamchat.TeamChatLazyFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class TeamChatTranslationEngines {
  public static final Lazy factory$delegate;

  static {
    // The factory is looked up on first use only and the result, possibly null, is kept for the
    // life of the process.
    factory$delegate = LazyKt.lazy(new TeamChatLazyFactory(9));
  }
}
