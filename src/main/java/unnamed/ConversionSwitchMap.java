/*
 * Maps each ConversionAction ordinal to a switch case number: AsEmpty 1, AsNull 2, TryConvert 3;
 * any other ordinal stays 0.
 */
package unnamed;

public abstract class ConversionSwitchMap {
  public static final int[] $SwitchMap$unnamed$ConversionAction = new int[ConversionAction.values().length];

  static {
    // A constant missing at run time is skipped, leaving its slot 0.
    try {
      $SwitchMap$unnamed$ConversionAction[ConversionAction.AsEmpty.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$ConversionAction[ConversionAction.AsNull.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$ConversionAction[ConversionAction.TryConvert.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
