package uniffi.ruma_events;

/**
 * Sticker holds nothing; use the single INSTANCE.
 */
public final class TimelineEventType$Sticker extends TimelineEventType {
	
	public static final TimelineEventType$Sticker INSTANCE = new TimelineEventType$Sticker();

}
