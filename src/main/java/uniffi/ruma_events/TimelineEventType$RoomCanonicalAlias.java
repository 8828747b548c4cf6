package uniffi.ruma_events;

/**
 * Data-free RoomCanonicalAlias variant; reuse INSTANCE rather than constructing new objects.
 */
public final class TimelineEventType$RoomCanonicalAlias extends TimelineEventType {
	
	public static final TimelineEventType$RoomCanonicalAlias INSTANCE = new TimelineEventType$RoomCanonicalAlias();

}
