package uniffi.ruma_events;

/**
 * Location carries no data; use the single shared INSTANCE.
 */
public final class TimelineEventType$Location extends TimelineEventType {
	
	public static final TimelineEventType$Location INSTANCE = new TimelineEventType$Location();

}
