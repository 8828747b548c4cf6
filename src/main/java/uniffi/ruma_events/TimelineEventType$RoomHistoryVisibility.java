package uniffi.ruma_events;

/**
 * RoomHistoryVisibility carries no payload, available as the single INSTANCE.
 */
public final class TimelineEventType$RoomHistoryVisibility extends TimelineEventType {
	
	public static final TimelineEventType$RoomHistoryVisibility INSTANCE = new TimelineEventType$RoomHistoryVisibility();

}
