/*
 * Decrypts one push login request and builds the JSON replies sent back to the server. The
 * constructor finds the stored token by serial, derives the key from its seed and copies the
 * decrypted fields. A read failure sets hasError and leaves any field not yet read at its default.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import f0.android.Device;

/**
 * A push login request. The server encrypts its details with AES/CBC under the SHA-256 of the
 * seed of the token the request is for (serial sn); account stays null when no stored token has
 * that serial, and hasError is set when the details can't be read.
 */
public final class PushRequest {
    public final String serial;
    public String id = "";
    public String username = "";
    public String displayName = "";
    public String account;
    public String ipAddress = "";
    public String location = "";
    public String time = "";
    public String browser = "";
    public String payee = "";
    public String amount = "";
    public String ocra = "";
    public String host = "";
    public String port = "";
    public String expiration = "";
    public String fingerprint = "";
    public boolean approveOnly;
    public boolean isTransaction;
    public boolean hasError;
    private Account token;

    public PushRequest(String iv, String ciphertext, String sn) {
        serial = sn;
        // id starts as the serial, so the deny body still carries a session value when decryption
        // fails or session_id is missing.
        id = sn;
        token = AccountDatabase.getAllAccounts().findByToken(sn);
        if (token == null) {
            // Without a token there is no key, so every field keeps its default, account stays
            // null and hasError stays false.
            return;
        }
        try {
            // LoginState decodes the stored seed, which is then read as hex bytes; SHA-256 of
            // those bytes gives a 32-byte AES-256 key.
            byte[] seed = ByteDecoder.decode(LoginState.decodeStoredValue(token.seed));
            byte[] key = MessageDigest.getInstance("SHA-256").digest(seed);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            JSONObject data = new JSONObject(new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), Device.utf8));
            id = data.optString("session_id", sn);
            username = data.optString("username");
            displayName = data.optString("display_name");
            account = data.optString("account", token.name);
            ipAddress = data.optString("user_ip");
            location = data.optString("location");
            time = data.optString("timestamp");
            browser = data.optString("user_agent");
            payee = data.optString("payee");
            amount = data.optString("amount");
            ocra = data.optString("ocra_question");
            host = data.optString("fac_ip");
            port = data.optString("fac_port", "443");
            expiration = data.optString("expiry");
            fingerprint = data.optString("fingerprint_sha256");
            // Only action "validate" and category "transaction" set these flags; any other or
            // missing value gives false.
            approveOnly = "validate".equals(data.optString("action"));
            isTransaction = "transaction".equals(data.optString("category"));
        } catch (Exception e) {
            // Bad Base64, a wrong key or padding, and malformed JSON all end here; the token's own
            // name becomes the account.
            account = token.name;
            hasError = true;
        }
    }

    /**
     * The address the answer goes to: the server named in the request.
     */
    public String getAuthUrl() {
        return "https://" + host + ":" + port + "/api/v1/push/auth";
    }

    /**
     * Approval: the session, the token serial and its current code.
     */
    public JSONObject getApproveJson() {
        // The approval is the deny body with denied removed and token_code added, so both carry
        // the same session, serial and fingerprint.
        JSONObject json = getDenyJson();
        try {
            json.remove("denied");
            json.put("token_code", token.getOtp());
        } catch (JSONException e) {
            hasError = true;
        }
        return json;
    }

    public JSONObject getDenyJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", id);
            json.put("sn", serial);
            json.put("denied", "true");
            // The fingerprint is sent back only when the request carried one.
            if (!TextUtils.isEmpty(fingerprint)) {
                json.put("fingerprint_sha256", fingerprint);
            }
        } catch (JSONException e) {
            hasError = true;
        }
        return json;
    }
}
