package uniffi.ruma_events;

/**
 * RoomMember has no payload; reuse the single INSTANCE.
 */
public final class TimelineEventType$RoomMember extends TimelineEventType {
	
	public static final TimelineEventType$RoomMember INSTANCE = new TimelineEventType$RoomMember();

}
