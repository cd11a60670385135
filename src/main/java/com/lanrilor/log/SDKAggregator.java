package com.lanrilor.log;

import androidx.annotation.NonNull;

import unnamed.Listener;

/**
 * Aggregator of string entries to string results, with schema driven setup, listeners and a purge
 * timestamp.
 */
public interface SDKAggregator extends Aggregator<String, String> {
    /**
     * Initializes current creating the required resources
     *
     * @param schema schema that provides necessary details
     */
    void init(Schema schema);

    /**
     * Takes a new schema after init.
     */
    void updateSchema(Schema schema);

    void setLogUpdateListener(@NonNull Listener listener);

    void setErrorListener(@NonNull Listener listener);

    Listener getLogUpdateListener();

    Listener getErrorListener();

    long getPurgeTimeStamp();
}
