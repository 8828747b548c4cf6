/*
 * Singleton subtype with no state; comparison and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallMember extends TimelineEventType {
	
	public static final TimelineEventType$CallMember INSTANCE = new TimelineEventType$CallMember();

}
