/*
 * Builds the PendingIntent that opens a room's screen when a notification is tapped. The
 * constructor keeps the context, intent provider and action ids. createRoomPendingIntent asks the
 * provider for a view-room intent and wraps it as an activity PendingIntent. MetroFactory holds
 * one provider per constructor argument and uses them to build instances for the DI graph.
 */
package io.element.android.libraries.push.impl.notifications.factories;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.element.android.libraries.matrix.api.core.EventId;
import io.element.android.libraries.matrix.api.core.RoomId;
import io.element.android.libraries.matrix.api.core.ThreadId;
import io.element.android.libraries.push.impl.notifications.NotificationActionIds;
import io.element.android.services.toolbox.api.systemclock.SystemClock;
import io.element.android.x.intent.DefaultIntentProvider;

/**
 * Simple factory class to get the pending Intents needed to be displayed in notifications.
 */
public final class PendingIntentFactory {
    public final Context context;
    public final DefaultIntentProvider intentProvider;
    public final NotificationActionIds actionIds;

    public PendingIntentFactory(
            Context context,
            DefaultIntentProvider intentProvider,
            SystemClock systemClock,
            NotificationActionIds actionIds) {
        this.context = context;
        this.intentProvider = intentProvider;
        this.actionIds = actionIds;
    }

    public final PendingIntent createRoomPendingIntent__3z7t_o(String sessionId,
                                                      String roomId,
                                                      String eventId,
                                                      String threadId,
                                                      Bundle clickMetadata) {
        // A null eventId or threadId is passed on as null, so the intent opens the room with no
        // target event or thread.
        Intent intent = intentProvider.getViewRoomIntent(new RoomId(roomId), null, eventId == null ? null : new EventId(eventId), threadId == null ? null : new ThreadId(threadId), clickMetadata);
        // Android reuses an existing PendingIntent when the request code and intent match, and
        // FLAG_UPDATE_CURRENT would then overwrite its extras. A time-based code keeps each
        // notification's extras separate. Two calls in the same millisecond get the same code, and
        // the later extras replace the earlier ones.
        int requestCode = (int) System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, 201326592);
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<PendingIntentFactory> {
        private final Provider<? extends Context> context;
        private final Provider<? extends DefaultIntentProvider> intentProvider;
        private final Provider<? extends SystemClock> systemClock;
        private final Provider<? extends NotificationActionIds> actionIds;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultIntentProvider> intentProvider, Provider<? extends SystemClock> systemClock, Provider<? extends NotificationActionIds> actionIds) {
            this.context = context;
            this.intentProvider = intentProvider;
            this.systemClock = systemClock;
            this.actionIds = actionIds;
        }

        @Override
        public PendingIntentFactory invoke() {
            // Each call reads all four providers and returns a new instance, so no instance is
            // shared between callers.
            return new PendingIntentFactory(context.invoke(), intentProvider.invoke(), systemClock.invoke(), actionIds.invoke());
        }
    }
}
