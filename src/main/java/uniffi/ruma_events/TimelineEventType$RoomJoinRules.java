package uniffi.ruma_events;

/**
 * Data-free RoomJoinRules variant, shared through INSTANCE.
 */
public final class TimelineEventType$RoomJoinRules extends TimelineEventType {
	
	public static final TimelineEventType$RoomJoinRules INSTANCE = new TimelineEventType$RoomJoinRules();

}
