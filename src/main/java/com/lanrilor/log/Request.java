/*
 * Models four kinds of request as nested subclasses of one base: by name, by path, the active
 * batch, and an interval given by from and to long values. Each subclass holds only the values
 * passed to it and defines no behavior. Every subclass calls the public base constructor that
 * takes a DefaultConstructorMarker, passing null, and that constructor forwards to the private
 * no-argument one.
 */
package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

public abstract class Request {

    public final static class NameReferenceRequest extends Request {
        @NotNull
        public final String name;

        @NotNull
        public final String getName() {
            return this.name;
        }

        public NameReferenceRequest(@NotNull String name) {
            super((DefaultConstructorMarker) null);
            Intrinsics.g(name, "name");
            this.name = name;
        }
    }

    public final static class PathReferenceRequest extends Request {
        @NotNull
        public final String path;

        @NotNull
        public final String getPath() {
            return this.path;
        }

        public PathReferenceRequest(@NotNull String path) {
            super((DefaultConstructorMarker) null);
            Intrinsics.g(path, "path");
            this.path = path;
        }
    }

    /**
     * Carries no data, so one shared instance, created in the static initializer, serves every
     * use.
     */
    public final static class ActiveBatchRequest extends Request {
        @NotNull
        public static final Request.ActiveBatchRequest INSTANCE;

        private ActiveBatchRequest() {
            super((DefaultConstructorMarker) null);
        }

        static {
            INSTANCE = new Request.ActiveBatchRequest();
        }
    }

    public final static class TimeIntervalRequest extends Request {
        public final long from;
        public final long to;

        public final long getFrom() {
            return this.from;
        }

        public final long getTo() {
            return this.to;
        }

        /**
         * Values are stored as given; nothing checks that from is not after to.
         */
        public TimeIntervalRequest(long from, long to) {
            super((DefaultConstructorMarker) null);
            this.from = from;
            this.to = to;
        }
    }

    private Request() {
    }

    public Request(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
