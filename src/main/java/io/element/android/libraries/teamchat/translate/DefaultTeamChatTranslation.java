package io.element.android.libraries.teamchat.translate;

import android.content.Context;

import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel;

import kotlin.Lazy;
import kotlin.LazyKt;

/** On-device translation; the translator is created lazily. */
public final class DefaultTeamChatTranslation {
  public final Context context;
  public final Lazy translator$delegate;
  public final DefaultTeamChatSecurityLevel securityLevel;

  public DefaultTeamChatTranslation(Context context, DefaultTeamChatSecurityLevel securityLevel) {
    this.context = context;
    this.securityLevel = securityLevel;
    // The translator is built on first use of the delegate and then reused; the lazy wrapper makes
    // that creation run at most once across threads.
    DefaultTeamChatTranslation$$ExternalSyntheticLambda0 lambda = new DefaultTeamChatTranslation$$ExternalSyntheticLambda0(this, 0);
    this.translator$delegate = LazyKt.lazy(lambda);
  }
}
