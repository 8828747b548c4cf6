/*
 * Stateless singleton subtype; equality, hashing and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$Audio extends TimelineEventType {
	
	public static final TimelineEventType$Audio INSTANCE = new TimelineEventType$Audio();

}
