/*
 * Declares an empty public class with no fields or methods.
 */
package com.qihoo360.accounts.ui.base;

public class PageHelper {
}
