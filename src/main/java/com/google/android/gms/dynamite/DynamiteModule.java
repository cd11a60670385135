/*
 * Holds shared loader instances and a default version selector as static fields, plus a per-thread
 * slot; each instance keeps the Context passed to its private constructor.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

import unnamed.Preconditions;
import unnamed.Loader;
import unnamed.DefaultVersionSelector;
import unnamed.LocalLoader;
import unnamed.ActiveLoader;
import unnamed.RemoteLoader;
import unnamed.CurrentLoader;
import unnamed.FallbackLoader;
import unnamed.VersionSelector;

public final class DynamiteModule {

  public static final Loader localLoader = new LocalLoader();
  public static final Loader fallbackLoader = new FallbackLoader();

  /**
   * Each thread sees its own value in this slot, and the raw type lets it hold any object.
   */
  private static final ThreadLocal threadLocalCache = new ThreadLocal();

  private static final VersionSelector defaultVersionSelector = new DefaultVersionSelector();
  /**
   * Unlike the other loaders, this field is not final, so it can be reassigned.
   */
  private static Loader activeLoader = new ActiveLoader();
  public static final Loader remoteLoader = new RemoteLoader();
  public static final Loader currentLoader = new CurrentLoader();

  @SuppressWarnings("unused")
  private final Context appContext;

  /**
   * Being private, this constructor lets only code inside this class create instances.
   */
  private DynamiteModule(Context context) {
    appContext = (Context) Preconditions.checkNotNull(context);
  }
}
