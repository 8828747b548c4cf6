package io.element.android.features.messages.impl.attachments.video;

import dev.zacsweers.metro.internal.Factory;

/** Each call of invoke returns a new selector; the factory itself is a single shared instance. */
public final class VideoCompressionPresetSelector$MetroFactory implements Factory {
  public static final VideoCompressionPresetSelector$MetroFactory INSTANCE =
      new VideoCompressionPresetSelector$MetroFactory();

  @Override
  public final Object invoke() {
    return new VideoCompressionPresetSelector();
  }
}
