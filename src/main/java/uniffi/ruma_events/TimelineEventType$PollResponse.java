package uniffi.ruma_events;

/**
 * PollResponse is field-less; equality is native, not by identity.
 */
public final class TimelineEventType$PollResponse extends TimelineEventType {
	
	public static final TimelineEventType$PollResponse INSTANCE = new TimelineEventType$PollResponse();

}
