package uniffi.ruma_events;

/**
 * RoomCreate holds no payload, exposed as the shared INSTANCE.
 */
public final class TimelineEventType$RoomCreate extends TimelineEventType {
	
	public static final TimelineEventType$RoomCreate INSTANCE = new TimelineEventType$RoomCreate();

}
