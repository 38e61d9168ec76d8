package model;

/**
 * One group row of the message box; the box counts messages over all groups.
 */
public interface ListEntry {
    int getMessageCount();
}
