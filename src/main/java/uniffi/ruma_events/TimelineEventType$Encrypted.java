package uniffi.ruma_events;

/**
 * Encrypted variant carries no data, so one INSTANCE is reused.
 */
public final class TimelineEventType$Encrypted extends TimelineEventType {
	
	public static final TimelineEventType$Encrypted INSTANCE = new TimelineEventType$Encrypted();

}
