package com.qihoo.smarthome.sweeper.ui.restoremap

/**
 * Common base type that lets header rows and map rows share one adapter list.
 */
open class RestoreListItem
