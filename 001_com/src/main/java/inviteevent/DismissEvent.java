package inviteevent;

/**
 * Posted on the event bus when the user closes the invite-sent dialog.
 */
public class DismissEvent {
}
