/*
 * Holds one shared NamedSymbol constant named RESUME_TOKEN.
 */
package unnamed;

public abstract class ResumeTokens {
  public static final NamedSymbol RESUME_TOKEN = new NamedSymbol("RESUME_TOKEN");
}
