package uniffi.ruma_events;

/**
 * RoomThirdPartyInvite carries nothing; use the shared INSTANCE.
 */
public final class TimelineEventType$RoomThirdPartyInvite extends TimelineEventType {
	
	public static final TimelineEventType$RoomThirdPartyInvite INSTANCE = new TimelineEventType$RoomThirdPartyInvite();

}
