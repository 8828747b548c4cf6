package uniffi.ruma_events;

/**
 * RoomPolicy carries no payload, available as one shared INSTANCE.
 */
public final class TimelineEventType$RoomPolicy extends TimelineEventType {
	
	public static final TimelineEventType$RoomPolicy INSTANCE = new TimelineEventType$RoomPolicy();

}
