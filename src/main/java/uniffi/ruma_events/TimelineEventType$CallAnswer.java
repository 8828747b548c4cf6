/*
 * Singleton subtype with no state; comparison and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallAnswer extends TimelineEventType {
	
	public static final TimelineEventType$CallAnswer INSTANCE = new TimelineEventType$CallAnswer();

}
