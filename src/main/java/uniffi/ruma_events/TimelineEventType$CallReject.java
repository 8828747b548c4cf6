/*
 * Stateless singleton subtype; equals, hashCode and toString are inherited from the base.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallReject extends TimelineEventType {
	
	public static final TimelineEventType$CallReject INSTANCE = new TimelineEventType$CallReject();

}
