package uniffi.ruma_events;

/**
 * UnstablePollStart is field-less; refer to it through INSTANCE.
 */
public final class TimelineEventType$UnstablePollStart extends TimelineEventType {
	
	public static final TimelineEventType$UnstablePollStart INSTANCE = new TimelineEventType$UnstablePollStart();

}
