package unnamed;

import java.util.ArrayList;

/**
 * Accounts in display order.
 */
public final class AccountList extends ArrayList<Account> {
    /**
     * True when an account other than the excluded one has this identifier, ignoring case.
     */
    public final boolean hasAccount(Account exclude, String identifier) {
        for (Account account : this) {
            // The same id counts as the same account, so keeping an account's own name, or
            // changing only its case, is no clash. A null identifier never matches.
            if ((exclude == null || account.id != exclude.id) && identifier != null && identifier.equalsIgnoreCase(account.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    public final Account findByToken(String serialNumber) {
        for (Account account : this) {
            // Case is ignored, and the first match in display order wins. A null serial finds
            // nothing.
            if (serialNumber != null && serialNumber.equalsIgnoreCase(account.serialNumber)) {
                return account;
            }
        }
        return null;
    }
}
