package com.lanrilor.log

import androidx.annotation.IntDef

/**
 * Base class representing a generic log request.
 * Contains essential fields required for logging an action.
 */
open class BaseLogRequest {

    /**
     * Interface defining distinct types of log actions.
     * Helps in categorizing different types of log requests.
     */
    interface LogAction {
        /**
         * Lint checks these limits at compile time only. At runtime logAction accepts any Int.
         */
        @IntDef(SNAPSHOT, TIMED)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Values

        companion object {
            /**
             * Represents a one-time snapshot log action.
             */
            const val SNAPSHOT = 1

            /**
             * Represents a timed log action.
             */
            const val TIMED = 2
        }
    }

    /**
     * Specifies the type of log action.
     */
    @LogAction.Values
    var logAction: Int = LogAction.SNAPSHOT

    /**
     * Identifier for the log request.
     * Defaults to the creation time in milliseconds, but can be changed.
     */
    var id: Long = System.currentTimeMillis()

    /**
     * Compares two `BaseLogRequest` objects for equality.
     * Checks the runtime class and both `id` and `logAction` fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a BaseLogRequest, which
        // keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as BaseLogRequest
        if (logAction != other.logAction) return false
        // Two requests created in the same millisecond share a default id, so with the same action
        // they compare equal.
        if (id != other.id) return false

        return true
    }

    /**
     * Computes a hash code for this log request.
     * Ensures consistency with `equals()` by considering both `id` and `logAction`.
     */
    override fun hashCode(): Int {
        var result = logAction
        // Example: logAction 1 and id 5 give 31 * 1 + 5 = 36.
        result = 31 * result + id.hashCode()
        return result
    }
}
