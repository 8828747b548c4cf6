/*
 * Stateless singleton subtype; equality, hashing and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallNegotiate extends TimelineEventType {
	
	public static final TimelineEventType$CallNegotiate INSTANCE = new TimelineEventType$CallNegotiate();

}
