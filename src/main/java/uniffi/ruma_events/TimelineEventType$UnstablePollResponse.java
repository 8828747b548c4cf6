package uniffi.ruma_events;

/**
 * UnstablePollResponse carries no payload, exposed as one INSTANCE.
 */
public final class TimelineEventType$UnstablePollResponse extends TimelineEventType {
	
	public static final TimelineEventType$UnstablePollResponse INSTANCE = new TimelineEventType$UnstablePollResponse();

}
