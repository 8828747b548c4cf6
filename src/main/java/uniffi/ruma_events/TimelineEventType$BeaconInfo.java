/*
 * Stateless singleton subtype; equals, hashCode and toString are inherited from the base.
 */
package uniffi.ruma_events;

public final class TimelineEventType$BeaconInfo extends TimelineEventType {
	
	public static final TimelineEventType$BeaconInfo INSTANCE = new TimelineEventType$BeaconInfo();

}
