/*
 * Stateless singleton subtype; equals, hashCode and toString are inherited from the base.
 */
package uniffi.ruma_events;

public final class TimelineEventType$CallInvite extends TimelineEventType {
	
	public static final TimelineEventType$CallInvite INSTANCE = new TimelineEventType$CallInvite();

}
