/*
 * Single-method interface through which an implementer hands out a Function via
 * getFunctionDelegate.
 */
package unnamed;

public interface FunctionDelegateHolder {
  Function getFunctionDelegate(); 
}
