package com.raltalor.purple.android.plugin

/**
 * The app's plugin host, made at start and handed to the parts that host plugins.
 */
interface PluginManager
