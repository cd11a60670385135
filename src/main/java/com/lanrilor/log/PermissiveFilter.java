/*
 * Filter that accepts every entry, whatever its level, tag, message or throwable. BaseAppender's
 * mask constructors fall back to its single shared instance.
 */
package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Intrinsics;

public final class PermissiveFilter implements Filter {
    public static final PermissiveFilter INSTANCE = new PermissiveFilter();

    private PermissiveFilter() {
    }

    @Override
    public boolean accept(int level, @NotNull String tag, @NotNull String msg, @Nullable Throwable throwable) {
        Intrinsics.g(tag, "tag");
        Intrinsics.g(msg, "msg");
        return true;
    }
}
