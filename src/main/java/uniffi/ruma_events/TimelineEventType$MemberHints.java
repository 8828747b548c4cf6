package uniffi.ruma_events;

/**
 * MemberHints is field-less, so one INSTANCE covers every occurrence.
 */
public final class TimelineEventType$MemberHints extends TimelineEventType {
	
	public static final TimelineEventType$MemberHints INSTANCE = new TimelineEventType$MemberHints();

}
