/*
 * Formats a log entry as the level letter, tag and message joined by dashes, followed by a space,
 * a newline and any stack trace. LogTemplate reuses its level and stack trace helpers for its own
 * layout.
 */
package com.lanrilor.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Intrinsics;

public class StringEntryTemplate implements Template<String> {
    @Override
    public String getLevelChar(int level) {
        // Levels 2 to 7 map to V, D, I, W, E and ASSERT; any other level yields an empty string.
        switch (level) {
            case 2:
                return "V";
            case 3:
                return "D";
            case 4:
                return "I";
            case 5:
                return "W";
            case 6:
                return "E";
            case 7:
                return "ASSERT";
            default:
                return "";
        }
    }

    @NonNull
    @Override
    public String getThrowableStackTrace(@Nullable Throwable t) {
        // A null throwable, or one whose cause chain holds an UnknownHostException, gives an empty
        // string.
        if (t != null) {
            String traceMessage = ExtensionsKt.getStackTraceString(t);
            if (traceMessage != null) {
                return traceMessage;
            }
        }
        return "";
    }

    @NonNull
    @Override
    public String format(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable throwable) {
        Intrinsics.g(tag, "tag");
        Intrinsics.g(msg, "msg");
        String exceptionMessage = getThrowableStackTrace(throwable);
        // For example level 4, tag "T", message "m" and no throwable gives "I-T-m \n".
        return getLevelChar(level) + "-" + tag + "-" + msg + " " + "\n" + exceptionMessage;
    }
}
