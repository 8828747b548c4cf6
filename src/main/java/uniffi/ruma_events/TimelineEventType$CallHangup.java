/*
 * Singleton subtype with no fields; all behaviour is inherited from TimelineEventType.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallHangup extends TimelineEventType {
	
	public static final TimelineEventType$CallHangup INSTANCE = new TimelineEventType$CallHangup();

}
