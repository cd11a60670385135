/*
 * Function that also reports its number of arguments through getArity.
 */
package unnamed;

public interface FunctionWithArity extends Function{
	int getArity();
}
