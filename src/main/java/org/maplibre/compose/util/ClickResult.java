package org.maplibre.compose.util;

public enum ClickResult {
  /** The event should not be propagated further. */
  Consume(true),
  /** The event should be propagated to other listeners. */
  Pass(false);

  /**
   * True for Consume and false for Pass; it decides whether propagation stops.
   */
  public final boolean consumed;

  ClickResult(boolean consumed) {
    this.consumed = consumed;
  }
}
