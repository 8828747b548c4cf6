package io.element.android.libraries.teamchat.devices;

import dev.zacsweers.metro.internal.Factory;

/**
 * Each call of invoke returns a new navigation object; the factory itself is a single shared
 * instance.
 */
public final class DefaultTeamChatMyPhonesNavigation$MetroFactory implements Factory {
  public static final DefaultTeamChatMyPhonesNavigation$MetroFactory INSTANCE =
      new DefaultTeamChatMyPhonesNavigation$MetroFactory();

  @Override
  public final Object invoke() {
    return new DefaultTeamChatMyPhonesNavigation();
  }
}
