/*
 * Base for log appenders that pass each entry through a filter, a template and an aggregator, in
 * that order. append asks the filter first. If an aggregator is set, it formats the entry with the
 * template and writes the result to the aggregator. The three parts are public mutable fields,
 * also reachable through getters and setters, so they can be swapped after construction. Template
 * and aggregator may be null, while the filter is called on every append. Constructors that take
 * an int mask and a marker swap in PermissiveFilter.INSTANCE for the filter when bit 0 is set.
 */
package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

public abstract class BaseAppender<T, X> implements Appender {
    public Template<? extends T> template;
    public Aggregator<? super T, ? extends X> aggregator;
    public Filter filter;

    @Override
    public void append(
            int level,
            @NotNull String tag,
            @NotNull String msg,
            @Nullable Throwable throwable) {
        Intrinsics.g(tag, "tag");
        Intrinsics.g(msg, "msg");
        // A rejected entry is dropped before the template or aggregator is touched.
        if (filter.accept(level, tag, msg, throwable)) {
            Aggregator currentAggregator = aggregator;
            // With no aggregator set, the entry is silently discarded, even if a template exists.
            if (currentAggregator != null) {
                T formattedEntry = null;
                Template currentTemplate = template;
                if (currentTemplate != null) {
                    formattedEntry = (T) currentTemplate.format(level, tag, msg, throwable);
                }
                // Reached when no template is set or the template returns null. An aggregator
                // without a template that yields a value is treated as a setup error.
                if (formattedEntry == null) {
                    throw new IllegalStateException(
                            "A [Template] instance is must be set with the current [Aggregator]");
                }
                currentAggregator.write(formattedEntry);
            }
        }
    }

    /**
     * Takes the parts in the order template, aggregator, filter. The public constructors reorder
     * their arguments to match.
     */
    private BaseAppender(
            Template<? extends T> template,
            Aggregator<? super T, ? extends X> aggregator,
            @NotNull Filter filter
    ) {
        this.template = template;
        this.aggregator = aggregator;
        this.filter = filter;
    }

    public BaseAppender(@NotNull Filter filter) {
        this(null, null, filter);
        Intrinsics.g(filter, "filter");
    }

    // Bit 0 of the mask selects the default filter
    public BaseAppender(Filter filter, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PermissiveFilter.INSTANCE : filter);
    }

    public BaseAppender(@NotNull Filter filter, @NotNull Template<? extends T> template) {
        this(template, null, filter);
        Intrinsics.g(filter, "filter");
        Intrinsics.g(template, "template");
    }

    public BaseAppender(Filter filter, Template template, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PermissiveFilter.INSTANCE : filter, template);
    }

    public BaseAppender(@NotNull Filter filter, @NotNull Template<? extends T> template, @NotNull Aggregator<? super T, ? extends X> aggregator) {
        this(template, aggregator, filter);
        Intrinsics.g(filter, "filter");
        Intrinsics.g(template, "template");
        Intrinsics.g(aggregator, "aggregator");
    }

    public BaseAppender(Filter filter, Template template, Aggregator aggregator, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PermissiveFilter.INSTANCE : filter, template, aggregator);
    }

    /**
     * The cast narrows the wildcard type and is unchecked, because generic types are erased at run
     * time.
     */
    @SuppressWarnings("unchecked")
    public final Aggregator<T, X> getAggregator() {
        return (Aggregator<T, X>) aggregator;
    }

    public final Filter getFilter() {
        return filter;
    }

    @SuppressWarnings("unchecked")
    public final Template<T> getTemplate() {
        return (Template<T>) template;
    }

    public final void setTemplate(@Nullable Template<? extends T> template) {
        this.template = template;
    }

    public final void setAggregator(@Nullable Aggregator<? super T, ? extends X> aggregator) {
        this.aggregator = aggregator;
    }

    public final void setFilter(@NotNull Filter filter) {
        Intrinsics.g(filter, "<set-?>");
        this.filter = filter;
    }
}
