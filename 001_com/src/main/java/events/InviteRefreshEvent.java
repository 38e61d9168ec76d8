package events;

/**
 * Posted on the RxBus once the user has seen that a share invite was accepted, so that lists of
 * shared robots can reload.
 */
public class InviteRefreshEvent {
}
