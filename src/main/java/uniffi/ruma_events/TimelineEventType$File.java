package uniffi.ruma_events;

/**
 * File is field-less; reference it through the single INSTANCE.
 */
public final class TimelineEventType$File extends TimelineEventType {
	
	public static final TimelineEventType$File INSTANCE = new TimelineEventType$File();

}
