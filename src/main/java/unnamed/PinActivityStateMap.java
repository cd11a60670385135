/*
 * Maps each PinStep ordinal to a switch case number: ENTER_OLD_PIN 1, ENTER_NEW_PIN 2,
 * RE_ENTER_NEW_PIN 3; any other step stays 0.
 */
package unnamed;

import selribex.app.AbstractPinActivity;

public abstract class PinActivityStateMap {
  public static final int[] $SwitchMap$selribex$app$AbstractPinActivity$PinStep = new int[AbstractPinActivity.PinStep.values().length];

  static {
    // If a step is missing at run time, the NoSuchFieldError is swallowed and its slot stays 0.
    try {
      $SwitchMap$selribex$app$AbstractPinActivity$PinStep[AbstractPinActivity.PinStep.ENTER_OLD_PIN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$selribex$app$AbstractPinActivity$PinStep[AbstractPinActivity.PinStep.ENTER_NEW_PIN.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$selribex$app$AbstractPinActivity$PinStep[AbstractPinActivity.PinStep.RE_ENTER_NEW_PIN.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
