package io.element.android.libraries.teamchat.devices;

import java.util.LinkedHashSet;
import java.util.List;

/** Which of the devices had never been seen before. */
public final class TeamChatDeviceDiff {
  public final List<TeamChatDevice> newDevices;
  public final LinkedHashSet<String> knownDeviceIds;

  public TeamChatDeviceDiff(List<TeamChatDevice> newDevices, LinkedHashSet<String> knownDeviceIds) {
    this.newDevices = newDevices;
    this.knownDeviceIds = knownDeviceIds;
  }

  /**
   * Equal only when both the list of new devices and the set of known ids match; list order
   * matters, set order does not.
   */
  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TeamChatDeviceDiff) {
        TeamChatDeviceDiff diff = (TeamChatDeviceDiff) other;
        if (newDevices.equals(diff.newDevices) && knownDeviceIds.equals(diff.knownDeviceIds)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Example: list hash 2 and set hash 5 give 2 * 31 + 5 = 67.
    int newDevicesHash = newDevices.hashCode() * 31;
    return knownDeviceIds.hashCode() + newDevicesHash;
  }

  @Override
  public final String toString() {
    return "TeamChatDeviceDiff(newDevices=" + newDevices + ", knownDeviceIds=" + knownDeviceIds + ")";
  }
}
