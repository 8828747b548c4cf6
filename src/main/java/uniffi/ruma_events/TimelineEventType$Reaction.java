package uniffi.ruma_events;

/**
 * Reaction carries nothing; use the single shared INSTANCE.
 */
public final class TimelineEventType$Reaction extends TimelineEventType {
	
	public static final TimelineEventType$Reaction INSTANCE = new TimelineEventType$Reaction();

}
