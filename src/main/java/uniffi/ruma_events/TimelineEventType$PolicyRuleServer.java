package uniffi.ruma_events;

/**
 * Data-free PolicyRuleServer variant, available as one INSTANCE.
 */
public final class TimelineEventType$PolicyRuleServer extends TimelineEventType {
	
	public static final TimelineEventType$PolicyRuleServer INSTANCE = new TimelineEventType$PolicyRuleServer();

}
