package unnamed;

/**
 * Builds descriptive {@link NumberFormatException}s for values that could not
 * be converted to {@code java.math.BigDecimal}.
 */
public final class NumberParseErrors
{
  private NumberParseErrors() { }

  
  public static NumberFormatException createBigDecimalError(RuntimeException iae, String valueToParse) {
    String msg = iae.getMessage();
    // A null exception message gets a generic reason instead.
    if (msg == null) {
      msg = "Not a valid number representation";
    }
    // Don't print full input, may be huge
    int len = valueToParse.length();
    String text;
    // Inputs over 1000 chars show only their first 1000 chars plus the original length. For
    // example, a 1500-char value reports "(from 1500)".
    if (len <= 1000) {
      text = StringHelper.concat3("\"", valueToParse, "\"");
    } else {
      text = String.format("\"%s\" (truncated to %d chars (from %d))",
          valueToParse.substring(0, 1000), Integer.valueOf(1000), Integer.valueOf(len));
    }

    return new NumberFormatException(StringHelper.concat4("Value ", text, " can not be deserialized as `java.math.BigDecimal`, reason: ", msg));
  }
  
}
