package uniffi.ruma_events;

/**
 * PolicyRuleUser carries no payload; every use can share INSTANCE.
 */
public final class TimelineEventType$PolicyRuleUser extends TimelineEventType {
	
	public static final TimelineEventType$PolicyRuleUser INSTANCE = new TimelineEventType$PolicyRuleUser();

}
