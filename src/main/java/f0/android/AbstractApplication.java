/*
 * Acts as the process-wide application base. The constructor publishes the instance in a static
 * field and sets up a timer, an id counter, the constructing thread's message queue and a
 * main-thread Handler, and onCreate adds the executor that the static run methods use. Device's
 * static initializer reads that instance and the shared LOCK, so Device must not be touched before
 * construction; most methods read Device.utf8 first to make sure its initialization has run.
 * Private SharedPreferences requests go through a weakly held cache, so repeated lookups of one
 * name return the same object while it stays reachable. UI work is posted to the main Handler,
 * either at once, after a delay or when the queue goes idle, while background work goes to the
 * executor or, when delayed, to the Timer.
 */
package f0.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BackgroundTask;
import unnamed.CipherBase;
import unnamed.DelayedTask;
import unnamed.AppTask;
import unnamed.DeviceIds;
import unnamed.PaddedKeyCipher;
import unnamed.Preconditions;
import unnamed.PreferencesConfig;
import unnamed.ThreadExecutor;

public abstract class AbstractApplication extends MultiDexApplication
{
    /**
     * Assigned by every constructor call, so it holds the most recently constructed application;
     * the static run methods and Device's static initializer read it.
     */
    protected static volatile AbstractApplication instance;

    /**
     * Only written here by Device.startActivityForResultSafely, which clears it before launching
     * an activity.
     */
    public static volatile boolean mustHide;

    /**
     * Guards lazy creation of the preference cache and the Handler and MessageQueue calls; Device
     * exposes the same object as Device.lock, which the static run methods hold around the
     * executor and timer.
     */
    public static final Object LOCK = new Object();

    private final AtomicInteger idCounter;

    private final MessageQueue messageQueue;

    private final Handler mainHandler;

    protected final Timer timer;

    /**
     * Null until the first getSharedPreferencesInstance call creates it under LOCK; afterwards the
     * map itself is the lock for lookups and inserts.
     */
    private volatile PreferenceMap preferenceCache;

    protected volatile Object[] extras;

    /**
     * Stays null until onCreate, so the static run methods need onCreate to have run first.
     */
    private Executor executor;

    public AbstractApplication()
    {
        super();

        instance = this;
        timer = new Timer();
        // Seeds the counter with the launch time in tenths of a second, cut to 24 bits; e.g.
        // 1,000,000,000,000 ms gives 10,000,000,000, which the int cast wraps to 1,410,065,408,
        // and masking leaves 779,264.
        idCounter = new AtomicInteger((int) (System.currentTimeMillis() / 100L) & 0xFFFFFF);
        // Captured from whichever thread runs the constructor; runUiWhenIdle registers idle
        // handlers on this queue.
        messageQueue = Looper.myQueue();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null task is ignored; otherwise the task goes to the executor, and naming Device.lock also
     * triggers Device's initialization if it has not run yet.
     */
    public static void run(final AppTask task)
    {
        if (task == null)
        {
            return;
        }

        synchronized (Device.lock)
        {
            instance.executor.execute(task);
        }
    }

    @Override
    public void attachBaseContext(final Context base)
    {
        super.attachBaseContext(base);

        // Loads secondary dex files once the base context is attached, before onCreate or any
        // later class loading that may need them.
        MultiDex.install(this);
    }

    /**
     * Returns a new cipher on every call, keyed by the package name; Device's initializer calls it
     * once only to check that the result is non-null.
     */
    public CipherBase getEncryptor()
    {
        return new PaddedKeyCipher(DeviceIds.getPackageName(), null);
    }

    /**
     * Splits a tag at its first '-' or '_' into language and country, e.g. "pt-BR" gives ("pt",
     * "BR") and "en_US" gives ("en", "US"); a tag whose separator is at index 0, such as "-US", is
     * passed whole as a language.
     */
    public final Locale getLocale(final String languageTag)
    {
        if (!TextUtils.isEmpty(languageTag))
        {
            int i = languageTag.indexOf('-');

            if (i > 0)
            {
                return new Locale(languageTag.substring(0, i), languageTag.substring(i + 1));
            }
            else
            {
                i = languageTag.indexOf('_');

                if (i > 0)
                {
                    return new Locale(languageTag.substring(0, i), languageTag.substring(i + 1));
                }
            }

            return new Locale(languageTag);
        }
        else
        {
            // Null or empty tags fall back to the JVM default locale, and to "en" only if that
            // default is null.
            final Locale locale = Locale.getDefault();

            if (locale != null)
            {
                return locale;
            }
            else
            {
                return new Locale("en");
            }
        }
    }

    public abstract PreferencesConfig getPreferences();

    /**
     * Skips every value whose low 12 bits are all zero; e.g. if incrementAndGet yields 0x1000 the
     * loop runs again and returns 0x1001, so no returned id is a multiple of 4096.
     */
    public final int getNextId()
    {
        int id;

        do
        {
            id = idCounter.incrementAndGet();
        }
        while ((id & 0xFFF) == 0);

        return id;
    }

    @Override
    public SharedPreferences getSharedPreferences(final String name, final int mode)
    {
        // Only non-null names in MODE_PRIVATE are routed through the cache; every other mode and a
        // null name go straight to the platform.
        if (name != null && mode == MODE_PRIVATE)
        {
            return getSharedPreferencesInstance(name);
        }

        return super.getSharedPreferences(name, mode);
    }

    /**
     * Returns one shared instance per name while that instance stays reachable. A cache hit
     * returns under the map lock, a miss loads the preferences outside the lock, and a second
     * locked check decides which instance every caller gets.
     */
    public final SharedPreferences getSharedPreferencesInstance(final String name)
    {
        final Charset charset = Device.utf8; // forces Device initialization
        PreferenceRef ref;
        SharedPreferences sharedPreferences = null;

        // Double-checked creation: the volatile field lets the fast path skip LOCK once the map
        // exists, and the inner check stops two threads from each installing a map.
        if (preferenceCache == null)
        {
            synchronized (LOCK)
            {
                if (preferenceCache == null)
                {
                    preferenceCache = new PreferenceMap();
                }
            }
        }

        synchronized (preferenceCache)
        {
            ref = preferenceCache.get(name);

            if (ref != null)
            {
                // The value is a weak reference, so it can be cleared once nothing else holds the
                // preferences object; a cleared entry counts as a miss.
                sharedPreferences = ref.get();
            }

            if (sharedPreferences != null)
            {
                return sharedPreferences;
            }
        }

        // Loaded outside the map lock so that the platform call does not block other lookups.
        sharedPreferences = super.getSharedPreferences(name, MODE_PRIVATE);

        Preconditions.checkNotNull(sharedPreferences);

        SharedPreferences cached = null;

        // Another thread may have stored an instance for this name meanwhile; the first stored
        // instance wins and is returned here, so concurrent callers end up sharing it.
        synchronized (preferenceCache)
        {
            ref = preferenceCache.get(name);

            if (ref != null)
            {
                cached = ref.get();
            }

            if (cached == null)
            {
                preferenceCache.put(name, new PreferenceRef(sharedPreferences));

                return sharedPreferences;
            }
        }

        return cached;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        super.onConfigurationChanged(newConfig);

        if (newConfig != null)
        {
            // Re-applies the new configuration's locale so the JVM default locale and the
            // Resources configuration stay in step with it.
            setLocale(newConfig.locale);
        }
    }

    @Override
    public void onCreate()
    {
        final Charset charset = Device.utf8; // forces Device initialization

        super.onCreate();

        // Created only here; any static run call before this point would dereference a null
        // executor.
        executor = new ThreadExecutor();
    }

    @Override
    public void onLowMemory()
    {
        final Charset charset = Device.utf8; // forces Device initialization

        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        final Charset charset = Device.utf8; // forces Device initialization

        super.onTerminate();
    }

    public final void removeCallbacks(final Runnable action)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        if (action != null)
        {
            synchronized (LOCK)
            {
                // Removes only pending posts of this exact Runnable; a StartTask created by the
                // delayed startActivityOnNewTask cannot be cancelled this way, since no caller
                // holds it.
                mainHandler.removeCallbacks(action);
            }
        }
    }

    /**
     * Unlike the AppTask overloads, a null task is not ignored here; the task runs with the given
     * params on the same shared executor.
     */
    public static <Params, Progress, Result> void run(final BackgroundTask<Params, Progress, Result> task, final Params... params)
    {
        synchronized (Device.lock)
        {
            task.executeOnExecutor(instance.executor, params);
        }
    }

    public final boolean runUi(final Runnable action)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        if (action != null)
        {
            // On the main thread the action runs at once; any throwable it raises is swallowed and
            // false is returned, else true. From other threads it is posted, and the result of post
            // is returned.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                try
                {
                    action.run();
                }
                catch (final Throwable ignored)
                {
                    final Charset errorCharset = Device.utf8; // forces Device initialization
                    return false;
                }

                return true;
            }

            synchronized (LOCK)
            {
                return mainHandler.post(action);
            }
        }

        return false;
    }

    /**
     * Unlike the one-argument runUi, this always posts, even on the main thread, so the action
     * never runs synchronously; a delay of zero or less posts with no delay.
     */
    public final boolean runUi(final Runnable action, final long delay)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        if (action != null)
        {
            if (delay <= 0)
            {
                synchronized (LOCK)
                {
                    return mainHandler.post(action);
                }
            }
            else
            {
                synchronized (LOCK)
                {
                    return mainHandler.postDelayed(action, delay);
                }
            }
        }

        return false;
    }

    /**
     * Returns true whenever the task is non-null, since it only registers the handler; the task
     * then runs once, on the thread that owns the captured queue, the next time that queue has no
     * pending messages.
     */
    public final boolean runUiWhenIdle(final AppTask task)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        if (task != null)
        {
            final IdleTask idleTask = new IdleTask(task);

            synchronized (LOCK)
            {
                messageQueue.addIdleHandler(idleTask);
            }

            return true;
        }

        return false;
    }

    /**
     * Null is ignored. Otherwise it sets the JVM default locale and pushes the locale into the
     * shared Resources configuration; reading Device.resources requires Device's initialization to
     * succeed.
     */
    public final void setLocale(final Locale value)
    {
        if (value != null)
        {
            synchronized (LOCK)
            {
                final Resources resources = Device.resources;
                final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                final Configuration configuration = resources.getConfiguration();

                Locale.setDefault(value);
                configuration.locale = value;
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
    }

    public final void startActivityOnNewTask(final Intent intent)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        // setFlags replaces any flags the caller already put on the intent, so only these three
        // remain.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        super.startActivity(intent);
    }

    /**
     * Adapts an AppTask to the idle-handler interface; queueIdle returns false, so the queue drops
     * the handler after its first run.
     */
    public static final class IdleTask implements MessageQueue.IdleHandler
    {
        public final AppTask action;

        public IdleTask(final AppTask action)
        {
            super();
            this.action = action;
            final Charset charset = Device.utf8; // forces Device initialization
        }

        @Override
        public final boolean queueIdle()
        {
            action.run();

            return false;
        }
    }

    /**
     * Weak holder for a cached SharedPreferences; get() returns null once the referent has been
     * collected.
     */
    public static final class PreferenceRef extends WeakReference<SharedPreferences>
    {
        public PreferenceRef(final SharedPreferences referent)
        {
            super(referent);
        }
    }

    /**
     * Cache map keyed by preference file name; its constructor is private, so only this outer
     * class creates one, in getSharedPreferencesInstance.
     */
    public static final class PreferenceMap extends WeakHashMap<String, PreferenceRef>
    {
        private PreferenceMap()
        {
            super();
        }
    }

    /**
     * A delay of zero or less starts the activity at once on the calling thread; otherwise the
     * start is posted to the main Handler after the delay through runUi.
     */
    public final void startActivityOnNewTask(final Intent intent, final long delay)
    {
        final Charset charset = Device.utf8; // forces Device initialization

        if (delay <= 0)
        {
            startActivityOnNewTask(intent);
        }
        else
        {
            final class StartTask extends AppTask
            {
                public StartTask()
                {
                    super();
                }

                @Override
                public final void run()
                {
                    startActivityOnNewTask(intent);
                }
            }

            runUi(new StartTask(), delay);
        }
    }

    /**
     * Builds an explicit intent for the given activity class from this context and starts it with
     * the same flags as the intent overload.
     */
    public final void startActivityOnNewTask(final Class<? extends AbstractActivity> cls)
    {
        startActivityOnNewTask(new Intent(this, cls));
    }

    /**
     * A null task is ignored. A delay of zero or less runs the task on the executor now; a
     * positive delay schedules it on the shared Timer.
     */
    public static void run(final AppTask task, final long delay)
    {
        if (task == null)
        {
            return;
        }

        if (delay <= 0)
        {
            synchronized (Device.lock)
            {
                instance.executor.execute(task);
            }
        }
        else
        {
            final Charset charset = Device.utf8; // forces Device initialization
            // The DelayedTask is built from the executor and the task; the Timer runs its
            // scheduled tasks on its own background thread, not on the main thread.
            final DelayedTask delayedTask = new DelayedTask(instance.executor, task);

            synchronized (Device.lock)
            {
                instance.timer.schedule(delayedTask, delay);
            }
        }
    }
}
