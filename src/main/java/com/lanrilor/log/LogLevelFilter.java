/*
 * Filter that lets an entry through when its numeric level reaches an adjustable threshold, which
 * is 5 unless another value is given.
 */
package com.lanrilor.log;

import com.lanrilor.OpenForTesting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

@OpenForTesting
public class LogLevelFilter implements Filter {
    public int logLevel;

    @Override
    public boolean accept(int level, @NotNull String tag, @NotNull String msg, @Nullable Throwable throwable) {
        Intrinsics.g(tag, "tag");
        Intrinsics.g(msg, "msg");
        // The threshold is inclusive and read through getLogLevel, so overriding that method
        // changes the cut. With 5, level 5 passes and level 4 is rejected.
        return level >= getLogLevel();
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public LogLevelFilter(int logLevel) { this.logLevel = logLevel;}

    public LogLevelFilter() { this(5);}

    // Bit 0 of the mask selects the default level
    public LogLevelFilter(int logLevel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 5 : logLevel);
    }
}
