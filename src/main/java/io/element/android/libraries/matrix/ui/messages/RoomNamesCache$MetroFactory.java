package io.element.android.libraries.matrix.ui.messages;

import dev.zacsweers.metro.internal.Factory;

/**
 * One factory class for the room's two name caches: INSTANCE makes the room names cache, INSTANCE$1
 * the member profiles cache. Each call of invoke returns a new cache.
 */
public final class RoomNamesCache$MetroFactory implements Factory {
  public static final RoomNamesCache$MetroFactory INSTANCE = new RoomNamesCache$MetroFactory(0);
  public static final RoomNamesCache$MetroFactory INSTANCE$1 = new RoomNamesCache$MetroFactory(1);

  public final int $r8$classId;

  public RoomNamesCache$MetroFactory(int i) {
    this.$r8$classId = i;
  }

  @Override
  public final Object invoke() {
    switch (this.$r8$classId) {
      case 0:
        return new RoomNamesCache();
      default:
        return new RoomMemberProfilesCache();
    }
  }
}
