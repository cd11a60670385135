package unnamed;

/**
 * Syncs the app's PIN settings with the PIN policy the servers gave their tokens.
 */
public final class TokenSync {
    /**
     * Only accounts that need a serial number are passed on. Their PIN values go as text.
     */
    public static void trigger() {
        for (Account account : AccountDatabase.getAllAccounts()) {
            if (account.requiresSerialNumber()) {
                LoginState.handleFacUri(account.serialNumber, String.valueOf(account.pinLength), String.valueOf(account.pinRequired), String.valueOf(account.pinRequiredType));
            }
        }
    }
}
