/*
 * An immutable feature state holds a value, extra properties and an expiry. Its Builder lets a
 * copy be changed field by field and then rebuilt.
 */
package com.lanrilor.feature

import com.lanrilor.feature.StateValue.ENABLED
import com.lanrilor.feature.StateValue.UNAVAILABLE

data class State(

    val value: StateValue,

    val properties: Map<String, Any> = emptyMap(),

    val expire: Long = 0

) {
    class Builder {
        /**
         * A fresh Builder starts unavailable, with no properties and expire 0.
         */
        var value: StateValue = UNAVAILABLE

        private val properties = mutableMapOf<String, Any>()

        var expire: Long = 0

        fun clearProperties() {
            properties.clear()
        }

        /**
         * Merges into the existing properties rather than replacing them, so call clearProperties
         * first for a full replacement.
         */
        fun setProperties(properties: Map<String, Any>) {
            this.properties.putAll(properties)
        }

        fun build(): State {
            return State(value, properties, expire)
        }
    }

    internal fun builder() = Builder().apply {
        value = this@State.value
        expire = this@State.expire
        setProperties(this@State.properties)
    }

    val isEnabled: Boolean get() = value == ENABLED
}
