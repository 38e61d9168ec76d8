/*
 * Declares an empty public class with no fields or methods.
 */
package com.qihoo360.accounts.ui.base.settings;

public class PlaceholderH {
}
