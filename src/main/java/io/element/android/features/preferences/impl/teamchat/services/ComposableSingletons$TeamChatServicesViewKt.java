/*
 * Keeps two composable lambdas as static constants, so every reference gets the same object
 * instead of a new lambda each time. Each one wraps a block under a fixed integer key.
 */
package io.element.android.features.preferences.impl.teamchat.services;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import io.element.android.features.reportroom.impl.ReportRoomViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersViewKt$$ExternalSyntheticLambda3;

public abstract class ComposableSingletons$TeamChatServicesViewKt {

    /**
     * Key -1993727608 identifies this lambda to the Compose runtime. The false flag turns tracking
     * off. The block is built from another lambda class with argument 14.
     */
    public static final ComposableLambdaImpl _lambda$_1993727608 = new ComposableLambdaImpl(-1993727608, new ReportRoomViewKt$$ExternalSyntheticLambda2(14), false);

    /**
     * This follows the same pattern under key -1068341595, with its block built from a different
     * lambda class and argument 4.
     */
    public static final ComposableLambdaImpl _lambda$_1068341595 = new ComposableLambdaImpl(-1068341595, new RoomInviteMembersViewKt$$ExternalSyntheticLambda3(4), false);
}
