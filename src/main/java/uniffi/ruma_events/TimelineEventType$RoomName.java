package uniffi.ruma_events;

/**
 * RoomName is field-less; reference it through the shared INSTANCE.
 */
public final class TimelineEventType$RoomName extends TimelineEventType {
	
	public static final TimelineEventType$RoomName INSTANCE = new TimelineEventType$RoomName();

}
