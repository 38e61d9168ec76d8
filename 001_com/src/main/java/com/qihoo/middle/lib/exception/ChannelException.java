/*
 * Unchecked exception with only the default constructor, carrying no message.
 */
package com.qihoo.middle.lib.exception;

public class ChannelException extends RuntimeException {
}
