package uniffi.ruma_events;

/**
 * Video has no fields, so every use can share INSTANCE.
 */
public final class TimelineEventType$Video extends TimelineEventType {
	
	public static final TimelineEventType$Video INSTANCE = new TimelineEventType$Video();

}
