package model;

/**
 * The row under a folded group that tells how many messages are hidden.
 */
public class MoreItem extends MessageItem {
}
