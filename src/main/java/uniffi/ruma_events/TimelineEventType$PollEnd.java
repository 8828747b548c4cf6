package uniffi.ruma_events;

/**
 * PollEnd holds no data, so one shared INSTANCE suffices.
 */
public final class TimelineEventType$PollEnd extends TimelineEventType {
	
	public static final TimelineEventType$PollEnd INSTANCE = new TimelineEventType$PollEnd();

}
