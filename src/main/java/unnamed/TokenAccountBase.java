package unnamed;

/**
 * A token read from a QR code or typed in, before it becomes an Account.
 */
public abstract class TokenAccountBase {
    public String name;
    public String secret;
    public String issuer;
    public TokenType type;
    public int digits;
    public int codeLength;
    public String serial;
    public String offlineSuffix;
    // The token was entered by the user rather than scanned.
    public final boolean clientDecode;

    public TokenAccountBase(String name, String secret, String issuer, TokenType type, int digits, boolean clientDecode) {
        this.name = name;
        this.secret = secret;
        this.issuer = issuer;
        this.type = type;
        this.digits = digits;
        // codeLength starts equal to digits. Subclasses may set it apart.
        this.codeLength = digits;
        this.clientDecode = clientDecode;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return type + " " + name + " (" + issuer + ")";
    }
}
