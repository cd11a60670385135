package unnamed;

/**
 * label is the text stored in the type column and the otpauth URI host; code is the number
 * servers use for the type.
 */
public enum TokenType {
    TIME_BASED_TOKEN("totp", 1),
    /**
     * TokenTransfer compares the server's type text with code, so "2" means counter-based.
     */
    COUNTER_BASED_TOKEN("hotp", 2);

    public final String label;
    public final int code;

    TokenType(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
