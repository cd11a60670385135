/*
 * Record of issuer, hostname and account count, where both strings go through
 * StringUtils.normalize in the constructor.
 */
package unnamed;

public final class FacEntry {
    public final String issuer;
    public final String hostname;
    /**
     * Only numberOfAccounts is mutable, so the count can be updated after construction.
     */
    public int numberOfAccounts;

    public FacEntry(String issuer, String hostname, int numberOfAccounts) {
        this.issuer = StringUtils.normalize(issuer);
        this.hostname = StringUtils.normalize(hostname);
        this.numberOfAccounts = numberOfAccounts;
    }

    @Override
    public final String toString() {
        return "FacEntry{issuer='" + issuer + '\'' + ", hostname='" + hostname + '\'' + ", numberOfAccounts=" + numberOfAccounts + '}';
    }
}
