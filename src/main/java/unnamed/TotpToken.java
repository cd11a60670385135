package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * This class represents a Time-based One-Time Password token.
 */
public final class TotpToken extends TokenAccountBase
{
    public final int period;

    public TotpToken(final String name, final String tokenUrl, final String defaultIssuer, final boolean clientDecode) {
        // Uses the defaults of 6 digits and a 30 second period.
        this(name, tokenUrl, defaultIssuer, 6, 30, clientDecode);
    }

    private TotpToken(final String name, final String tokenUrl, final String defaultIssuer, final int digits, final int period, final boolean clientDecode) {
        super(name, tokenUrl, defaultIssuer, TokenType.TIME_BASED_TOKEN, digits, clientDecode);
        this.period = period;
    }

    /**
     * Parses a TOTP token URI.
     *
     * @param uri The URI of the TOTP account
     * @return A parsed {@link TotpToken} instance or {@code null} if the uri is invalid
     */
    public static TotpToken parse(final Uri uri) {

        if (uri == null) {
            return null;
        }

        // The path as it stands in the URI: the name is decoded once, below. For example, "%2541"
        // becomes "%41".
        String decodedPath = uri.getEncodedPath();

        String token = decodedPath;

        String name;
        String issuer;
        int digits;
        int period;

        if (uri.getScheme() == null) {
            return null;
        } else if (!"otpauth".equalsIgnoreCase(uri.getScheme().toLowerCase(Locale.ENGLISH))) {
            return null;
        }

        final String type = uri.getAuthority();

        if (!TokenType.TIME_BASED_TOKEN.label.equalsIgnoreCase(type)) {
            return null;
        }

        if (TextUtils.isEmpty(token)) {
            name = "";
        } else {
            // Skip leading slash
            int i = token.indexOf('/');
            // For example, the path "/Example:alice/extra" gives the name "Example:alice".
            if (i == 0) {
                token = token.substring(i + 1);
            }

            // Get first path segment
            i = token.indexOf('/');
            if (i > 0) {
                token = token.substring(0, i);
            }
            name = token.trim();

            // Decode percent-encoded value; a '+' stays a plus sign
            try {
                name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
            }
        }

        issuer = uri.getQueryParameter("issuer");
        if (TextUtils.isEmpty(issuer)) {
            if (!TextUtils.isEmpty(name)) {
                final int colon = name.indexOf(':');
                // The issuer is the text before the first colon. A colon at index 0 gives no
                // issuer.
                if (colon > 0) {
                    issuer = name.substring(0, colon);
                } else {
                    issuer = "";
                }
            } else {
                issuer = "";
            }
        }
        // USE "Other" when the issuer is not found
        if (TextUtils.isEmpty(issuer)) {
            issuer = "Other";
        }

        if (TokenType.TIME_BASED_TOKEN.label.equalsIgnoreCase(type)) {
            final String periodStr = uri.getQueryParameter("period");
            // A period that is not numeric reads as 0, which is refused below.
            period = TextUtils.isEmpty(periodStr) ? 30 : StringUtils.parseInt(periodStr, 0);
            // The period is accepted only from 1 to 300.
            if (period <= 0 || period > 300) {
                return null;
            }
        } else {
            period = 30;
        }

        final String digitsStr = uri.getQueryParameter("digits");
        final int granularity;
        if (!TextUtils.isEmpty(digitsStr)) {
            granularity = StringUtils.parseInt(digitsStr, 0);
        } else {
            granularity = 6;
        }

        // Only 6, 7 or 8 digits are accepted.
        if (granularity < 6 || granularity > 8) {
            return null;
        }

        String secret = uri.getQueryParameter("secret");

        if (secret != null) {
            // Every "=" is removed, not just trailing padding.
            secret = secret.replace("=", "");
        }

        // The secret needs at least 2 characters after padding is removed.
        if (!TextUtils.isEmpty(secret) && secret.length() >= 2 && StringUtils.isValidSecret(secret)) {
            return new TotpToken(name, secret, issuer, granularity, period, false);
        } else {
            return null;
        }
    }

    /**
     * Import current token as an account in persistent database
     *
     * @return Associated account on success, {@code null} on failure
     */
    public final Account toAccount() {
        // The prefix check ignores case. When it matches, "AAAAAA" is added before decoding.
        if (issuer.toLowerCase(Locale.ENGLISH).startsWith("dropbox")) {
            secret = Strings.concat(new StringBuilder(), secret, "AAAAAA");
        }
        final byte[] hex = SecretDecoder.decode(secret);
        final StringBuilder hexSecretBuilder = new StringBuilder(2 * hex.length);
        for (final byte aHex : hex) {
            // Each byte becomes two uppercase hex characters. For example, bytes 0x0A and 0xFF
            // give "0AFF".
            hexSecretBuilder.append(String.format("%02X", aHex));
        }
        String hexSecret = hexSecretBuilder.toString();

        final String uuid = LoginState.getUuidKey();
        if (!hexSecret.startsWith("offline")) {
            hexSecret = TokenCipher.encrypt(hexSecret, uuid);
        }
        final long timeNow = System.currentTimeMillis();
        final Account account = new Account(false, type, name, null, hexSecret, issuer, period, digits, 1, null, null, 0, false, -1, 0, timeNow, false, clientDecode, "");
        // An account whose identifier already exists is not inserted, and null is returned.
        if (AccountDatabase.containsAccount(account.getIdentifier())) {
            return null;
        } else {
            account.modified = false;
            return AccountDatabase.insertAccount(account);
        }

    }

    @Override
    public final String toString() {
        return super.toString();
    }


}
