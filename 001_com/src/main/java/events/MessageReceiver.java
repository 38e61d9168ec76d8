/*
 * Priority-ordered listener offered events through handle; this base version consumes nothing.
 */
package events;

public class MessageReceiver extends EventListener
{
    private int priority;

    public MessageReceiver(int priority) {
        this.priority = priority;
    }

    public int comparePriority(MessageReceiver another) {
        // Plain subtraction: priorities 3 and 7 give -4, so 3 sorts first.
        return another == null ? 0 : this.priority - another.priority;
    }
    
    @Override
    public void onEvent(int requestCode, Object data) {
    }

    public boolean handle(int requestCode, Object data) {
        return false;
    }

    @Override
    public void onRemoved() {}

    @Override
    public int compareTo(Object right) {
        return right instanceof MessageReceiver ? comparePriority((MessageReceiver) right) : 0;
    }
}
