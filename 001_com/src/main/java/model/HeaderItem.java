package model;

/**
 * The title row of a message-box group.
 */
public class HeaderItem extends MessageItem {
}
