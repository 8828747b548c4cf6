package uniffi.ruma_events;

/**
 * Data-free RoomRedaction variant; reuse INSTANCE rather than constructing new objects.
 */
public final class TimelineEventType$RoomRedaction extends TimelineEventType {
	
	public static final TimelineEventType$RoomRedaction INSTANCE = new TimelineEventType$RoomRedaction();

}
