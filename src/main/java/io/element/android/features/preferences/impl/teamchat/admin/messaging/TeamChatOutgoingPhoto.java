/*
 * Holds a photo's Uri together with its mime type, and two photos are equal only when both fields
 * are equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.messaging;

import android.net.Uri;

/** An outgoing photo (URI + mime type). */
public final class TeamChatOutgoingPhoto {
  public final Uri uri;
  public final String mimeType;

  public TeamChatOutgoingPhoto(Uri uri, String mimeType) {
    this.uri = uri;
    this.mimeType = mimeType;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatOutgoingPhoto)) return false;
    TeamChatOutgoingPhoto that = (TeamChatOutgoingPhoto) other;
    // Both fields must be non-null, since equals and hashCode call methods on them without checks.
    return this.uri.equals(that.uri) && this.mimeType.equals(that.mimeType);
  }

  @Override
  public int hashCode() {
    int result = this.uri.hashCode();
    // Combines the two field hashes with the usual multiplier of 31, so photos that are equal also
    // hash alike.
    result = 31 * result + this.mimeType.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TeamChatOutgoingPhoto(uri=" + this.uri + ", mimeType=" + this.mimeType + ")";
  }
}
