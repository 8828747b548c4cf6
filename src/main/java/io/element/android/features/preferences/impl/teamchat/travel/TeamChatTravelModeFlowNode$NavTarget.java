/*
 * Marker type for this flow's targets; it extends Parcelable so they can be written to parcels.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import android.os.Parcelable;

public interface TeamChatTravelModeFlowNode$NavTarget extends Parcelable {}
