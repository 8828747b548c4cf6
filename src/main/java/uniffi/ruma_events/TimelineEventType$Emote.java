package uniffi.ruma_events;

/**
 * Emote has no payload; use the shared INSTANCE.
 */
public final class TimelineEventType$Emote extends TimelineEventType {
	
	public static final TimelineEventType$Emote INSTANCE = new TimelineEventType$Emote();

}
