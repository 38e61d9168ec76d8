package com.qihoo.smarthome.sweeper.ui.restoremap

/**
 * Base class for the list's items.
 */
open class ListItem
