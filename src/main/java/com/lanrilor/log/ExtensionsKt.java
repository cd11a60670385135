/*
 * Turns a throwable and its causes into the text printStackTrace would write. It returns an empty
 * string instead when an UnknownHostException appears anywhere in the cause chain.
 */
package com.lanrilor.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.jetbrains.annotations.NotNull;

import unnamed.Intrinsics;

public final class ExtensionsKt {
    @NotNull
    public static final String getStackTraceString(@NotNull Throwable $this$getStackTraceString) {
        Intrinsics.g($this$getStackTraceString, "$this$getStackTraceString");
        Throwable tempCause = $this$getStackTraceString;
        // Checks the throwable itself first, then each cause until getCause returns null, so an
        // UnknownHostException at any depth yields an empty string.
        do {
            if (tempCause instanceof UnknownHostException) {
                return "";
            }
        } while ((tempCause = tempCause.getCause()) != null);
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        $this$getStackTraceString.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();
        String stackTrace = stringWriter.toString();
        Intrinsics.b(stackTrace, "stringWriter.toString()");
        return stackTrace;
    }
}
