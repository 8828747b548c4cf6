package uniffi.ruma_events;

/**
 * RoomAvatar has no fields, so one INSTANCE serves all uses.
 */
public final class TimelineEventType$RoomAvatar extends TimelineEventType {
	
	public static final TimelineEventType$RoomAvatar INSTANCE = new TimelineEventType$RoomAvatar();

}
