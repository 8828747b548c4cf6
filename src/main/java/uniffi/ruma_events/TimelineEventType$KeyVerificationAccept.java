package uniffi.ruma_events;

/**
 * KeyVerificationAccept has no fields, exposed as the shared INSTANCE.
 */
public final class TimelineEventType$KeyVerificationAccept extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationAccept INSTANCE = new TimelineEventType$KeyVerificationAccept();

}
