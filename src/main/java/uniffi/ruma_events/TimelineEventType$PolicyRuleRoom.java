package uniffi.ruma_events;

/**
 * PolicyRuleRoom has no fields; reuse the shared INSTANCE.
 */
public final class TimelineEventType$PolicyRuleRoom extends TimelineEventType {
	
	public static final TimelineEventType$PolicyRuleRoom INSTANCE = new TimelineEventType$PolicyRuleRoom();

}
