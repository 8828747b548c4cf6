package io.element.android.libraries.teamchat.translate;

import android.content.Context;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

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

  /** Metro's factory of this binding, as the DI graph creates it. */
  public static final class MetroFactory implements Factory<DefaultTeamChatTranslation> {
    private final Provider<? extends Context> context;
    private final Provider<? extends DefaultTeamChatSecurityLevel> securityLevel;

    public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultTeamChatSecurityLevel> securityLevel) {
      this.context = context;
      this.securityLevel = securityLevel;
    }

    @Override
    public DefaultTeamChatTranslation invoke() {
      return new DefaultTeamChatTranslation(context.invoke(), securityLevel.invoke());
    }
  }
}
