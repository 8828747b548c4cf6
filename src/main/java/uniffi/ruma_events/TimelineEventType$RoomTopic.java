package uniffi.ruma_events;

/**
 * RoomTopic holds no data; reference it through the single INSTANCE.
 */
public final class TimelineEventType$RoomTopic extends TimelineEventType {
	
	public static final TimelineEventType$RoomTopic INSTANCE = new TimelineEventType$RoomTopic();

}
