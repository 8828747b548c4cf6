package uniffi.ruma_events;

/**
 * RoomPinnedEvents has nothing to store; use INSTANCE.
 */
public final class TimelineEventType$RoomPinnedEvents extends TimelineEventType {
	
	public static final TimelineEventType$RoomPinnedEvents INSTANCE = new TimelineEventType$RoomPinnedEvents();

}
