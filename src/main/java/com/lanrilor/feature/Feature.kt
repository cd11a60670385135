/*
 * Describes one feature and tracks its current state in a traced holder that starts from a copy of
 * the default state. Writes to internalState store the new state, then, only if it differed from
 * the old one, pass the feature id and new value to the state change listener.
 */
package com.lanrilor.feature

import unnamed.BinaryFunction
import unnamed.Holder
import unnamed.LocalEnablementListener
import unnamed.TracedValue

data class Feature(

    val id: String,

    val summary: String,

    val channel: FeatureChannel,

    val defaultState: State,

    val stateChangeListener: BinaryFunction? = null,

    val allowLocalEnablementChange: Boolean = true,

    val localEnablementListener: LocalEnablementListener? = null
) {
    private val stateHolder = TracedValue<State>(defaultState.copy(), Holder.Default)

    /**
     * Wraps a bare StateValue in a State with no properties and expire 0.
     */
    constructor(
        id: String, summary: String, channel: FeatureChannel,
        defaultState: StateValue, stateChangeListener: BinaryFunction? = null, allowLocalEnablementChange: Boolean = true, localEnablementListener: LocalEnablementListener? = null
    ) : this(id, summary, channel, State(defaultState), stateChangeListener, allowLocalEnablementChange, localEnablementListener)

    internal var internalState: State
        get() = stateHolder.value
        set(state) {
            // The listener is notified only when the stored state actually changes.
            val changed = state != stateHolder.value
            stateHolder.value = state
            if (changed && stateChangeListener != null) {
                stateChangeListener.invoke(id, internalState.value)
            }
        }
}
