package uniffi.ruma_events;

/**
 * RoomGuestAccess has nothing to store; use INSTANCE.
 */
public final class TimelineEventType$RoomGuestAccess extends TimelineEventType {
	
	public static final TimelineEventType$RoomGuestAccess INSTANCE = new TimelineEventType$RoomGuestAccess();

}
