package model;

/**
 * One row of a message-box group: a header, a message or the "more" row.
 */
public abstract class MessageItem {
}
