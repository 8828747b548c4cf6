/*
 * Singleton subtype with no state; comparison and display come from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallSelectAnswer extends TimelineEventType {
	
	public static final TimelineEventType$CallSelectAnswer INSTANCE = new TimelineEventType$CallSelectAnswer();

}
