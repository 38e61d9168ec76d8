/*
 * Declares an abstract class with no members; it can only be used through subclasses.
 */
package com.qihoo360.accounts.ui.base.settings;

public abstract class SettingsAccessBridge {

}
