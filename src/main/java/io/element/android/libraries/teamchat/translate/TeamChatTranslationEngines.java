package io.element.android.libraries.teamchat.translate;

import io.element.android.libraries.teamchat.TeamChatTlsPinning$$ExternalSyntheticLambda0;

import kotlin.SynchronizedLazyImpl;

public abstract class TeamChatTranslationEngines {
  public static final SynchronizedLazyImpl factory$delegate;

  static {
    // The factory is looked up on first use only and the result, possibly null, is kept for the
    // life of the process.
    TeamChatTlsPinning$$ExternalSyntheticLambda0 lambda = new TeamChatTlsPinning$$ExternalSyntheticLambda0(9);
    factory$delegate = new SynchronizedLazyImpl(lambda);
  }
}
