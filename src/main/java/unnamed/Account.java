package unnamed;

import android.text.TextUtils;

/**
 * One stored token: a row of the Account table.
 */
public final class Account {
    public long id;
    public boolean isDefault;
    public TokenType type;
    public String name;
    public String comments;
    public String seed;
    public String issuer;
    public int period;
    public int digits;
    public int counter;
    public String serialNumber;
    public String imageFile;
    public int position;
    public boolean pinRequired;
    public int pinLength;
    public int pinRequiredType;
    public long activationTimestamp;
    public boolean hidden;
    public boolean enteredManually;
    public String ftcHostname;
    // Label and issuer can be edited only on accounts no server manages.
    public final boolean editable;
    // Set by the importers before the insert; the row itself keeps no such column.
    public boolean modified;

    public Account(boolean isDefault, TokenType type, String name, String comments, String seed, String issuer, int period, int digits, int counter, String serialNumber, String imageFile, int position, boolean pinRequired, int pinLength, int pinRequiredType, long activationTimestamp, boolean hidden, boolean enteredManually, String ftcHostname) {
        this.isDefault = isDefault;
        this.type = type;
        this.name = name;
        this.comments = comments;
        this.seed = seed;
        this.issuer = issuer;
        this.period = period;
        this.digits = digits;
        this.counter = counter;
        this.serialNumber = serialNumber;
        this.imageFile = imageFile;
        this.position = position;
        this.pinRequired = pinRequired;
        this.pinLength = pinLength;
        this.pinRequiredType = pinRequiredType;
        this.activationTimestamp = activationTimestamp;
        this.hidden = hidden;
        this.enteredManually = enteredManually;
        this.ftcHostname = ftcHostname;
        // Fixed here from the issuer; later changes to issuer do not update it.
        this.editable = !isLocked();
    }

    /**
     * A copy under a new name, same row.
     */
    public Account(Account account, String name) {
        this(account.isDefault, account.type, name, account.comments, account.seed, account.issuer, account.period, account.digits, account.counter, account.serialNumber, account.imageFile, account.position, account.pinRequired, account.pinLength, account.pinRequiredType, account.activationTimestamp, account.hidden, account.enteredManually, account.ftcHostname);
        // The main constructor leaves id at 0, so it is copied to keep the same row. modified is
        // not copied and starts false.
        this.id = account.id;
    }

    /**
     * Names must be unique, so the name identifies the account.
     */
    public String getIdentifier() {
        return name;
    }

    /**
     * Accounts of the token servers carry the serial the server issued.
     */
    public boolean requiresSerialNumber() {
        // Prefix test, case-sensitive: "FAC Prod" or "Fendalor" match, "fendalor" does not.
        return !TextUtils.isEmpty(issuer) && (issuer.startsWith("FAC") || issuer.startsWith("Fendalor") || issuer.startsWith("SelriBex Cloud"));
    }

    public boolean isLocked() {
        return requiresSerialNumber();
    }

    /**
     * No serial, or no issuer of its own: the same rule as AccountDatabase.findLocalAccounts.
     */
    public boolean isLocalAccount() {
        // Any one of the three makes it local, e.g. an account with a serial and issuer "Other".
        return TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(issuer) || "Other".equals(issuer);
    }

    /**
     * Seeds a server activated are bound to this mobile's id.
     */
    public boolean isMobileBound() {
        // A seed with the "offline" prefix is not bound, even with a serial.
        return !TextUtils.isEmpty(serialNumber) && !seed.startsWith("offline");
    }

    public boolean isValid() {
        // A seed that decodes to empty text makes the account invalid; getOtp then returns "".
        return type != null && !TextUtils.isEmpty(LoginState.decodeStoredValue(seed));
    }

    /**
     * The current code: for a time-based token the one of the current period, for a counter-based
     * one the code of the stored counter. Empty when the seed can't be read.
     */
    public String getOtp() {
        String key = LoginState.decodeStoredValue(seed);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // period must be above zero for time-based tokens, since it divides. Example: 95 s since
        // the epoch with period 30 gives factor 3.
        long movingFactor = type == TokenType.COUNTER_BASED_TOKEN ? counter : System.currentTimeMillis() / 1000L / period;
        return OtpGenerator.generate(digits, key, movingFactor);
    }
}
