package uniffi.ruma_events;

/**
 * PollStart has no payload; refer to it through INSTANCE.
 */
public final class TimelineEventType$PollStart extends TimelineEventType {
	
	public static final TimelineEventType$PollStart INSTANCE = new TimelineEventType$PollStart();

}
