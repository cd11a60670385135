/*
 * Formats a log entry as one pipe-separated line: timestamp, thread name and id, level letter, tag
 * and message, then the stack trace when a throwable is given. It reuses the level and stack trace
 * helpers inherited from StringEntryTemplate.
 */
package com.lanrilor.log;

import android.text.TextUtils;

import com.lanrilor.OpenForTesting;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

@OpenForTesting
public class LogTemplate extends StringEntryTemplate {
    public static final Companion Companion = new Companion(null);
    /**
     * SimpleDateFormat holds mutable state, and this instance is shared by every format call, so
     * format is synchronized.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS", Locale.US);

    @NotNull
    @Override
    public synchronized String format(int level, @NotNull String tag, @NotNull String msg, @Nullable Throwable throwable) {
        Intrinsics.g(tag, "tag");
        Intrinsics.g(msg, "msg");
        StringBuilder builder = new StringBuilder();
        // The SimpleDateFormat was built without a time zone, so the timestamp is in the default
        // time zone.
        builder.append(dateFormat.format(System.currentTimeMillis())).append('|');
        Thread currentThread = Thread.currentThread();
        Intrinsics.b(currentThread, "Thread.currentThread()");
        builder.append(currentThread.getName()).append(" - ");
        currentThread = Thread.currentThread();
        Intrinsics.b(currentThread, "Thread.currentThread()");
        builder.append(currentThread.getId()).append('|');
        // A level outside 2 to 7 gives an empty letter field.
        builder.append(getLevelChar(level)).append('|');
        // An empty tag is shown as "LanriLor".
        builder.append((TextUtils.isEmpty(tag) ? "LanriLor" : tag)).append('|');
        builder.append(msg).append('|');
        // A throwable adds a second pipe and then the trace, so the line ends "msg||trace";
        // without one it ends "msg|". For example, on thread main with id 1, level 6, an empty tag
        // and message x, the text after the timestamp is "|main - 1|E|LanriLor|x|".
        builder.append((throwable != null ? ("|" + getThrowableStackTrace(throwable)) : ""));
        return builder.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
