package unnamed;

public abstract class ConversionSwitchMap {
  /**
   * Maps the three actions to 1-3. Any other action maps to 0.
   */
  public static final int[] $SwitchMap$unnamed$ea = new int[ConversionAction.values().length];

  static {
    try {
      $SwitchMap$unnamed$ea[ConversionAction.AsEmpty.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$ea[ConversionAction.AsNull.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$ea[ConversionAction.TryConvert.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
