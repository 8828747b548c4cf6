package uniffi.ruma_events;

/**
 * UnstablePollEnd has no data; reuse the shared INSTANCE.
 */
public final class TimelineEventType$UnstablePollEnd extends TimelineEventType {
	
	public static final TimelineEventType$UnstablePollEnd INSTANCE = new TimelineEventType$UnstablePollEnd();

}
