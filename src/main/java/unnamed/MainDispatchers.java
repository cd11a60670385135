package unnamed;

/**
 * Uses the main dispatcher as delay provider when opted in through a system property
 * and usable, else the default scheduler.
 */
public abstract class MainDispatchers {
  /**
   * Chosen once at class initialisation and never changed.
   */
  public static final DelayProvider main;

  static {
    int value = SystemProps.count;
    String optIn = null;
    try {
      // A SecurityException counts as not opted in.
      optIn = System.getProperty("kotlinx.coroutines.main.delay");
    } catch (SecurityException e) {
      // Treated as not opted in.
    }

    DelayProvider selected;
    // Only a value that parses as true opts in; any other value uses the default scheduler.
    if (optIn == null || !Boolean.parseBoolean(optIn)) {
      selected = DefaultScheduler.INSTANCE;
    } else {
      DefaultDispatcher defaultDispatcher = DispatcherHolder.DEFAULT;
      MainDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
      // Falls back when the main dispatcher is missing or cannot provide delays.
      if (!(mainDispatcher.getDelegate() instanceof MissingDispatcher) && mainDispatcher instanceof DelayProvider) {
        selected = (DelayProvider) mainDispatcher;
      } else {
        selected = DefaultScheduler.INSTANCE;
      }
    }
    main = selected;
  }

}
