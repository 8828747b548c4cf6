/*
 * Wraps a PreferencesFlowNode in an Appyx Plugin, exposing that node through its public node
 * property.
 */
package io.element.android.features.preferences.impl

import com.bumble.appyx.core.plugin.Plugin

class PreferencesFlowNodePlugin(val node: PreferencesFlowNode) : Plugin
