/*
 * Activates a soft token as a background ServerRequestTask. start cancels any running activation,
 * records the new one and runs it. doInBackground posts the activation code with device details
 * and turns transport failures into error messages. On success, createAccount decrypts the seed,
 * checks the mobile-id hash and duplicates, stores the account and PIN settings, and moves to the
 * start screen. The serial, code and register flag are static, so each new task overwrites the
 * values an older task would read.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

import selribex.app.AbstractTokenActivity;
import selribex.main.ManualEnterActivity;
import selribex.main.WelcomeActivity;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenActivation extends ServerRequestTask {
    /**
     * Last started task, read and replaced only while holding the TokenActivation.class lock.
     */
    public static TokenActivation currentTask;
    public static String serialNumber;
    public static String activationCode;
    public static boolean registerFlag;
    public final String brand;

    private TokenActivation(AbstractActivity activity, String serial, String code, String brand, boolean register, String label) {
        super(activity, label);
        serialNumber = serial;
        activationCode = code;
        this.brand = brand;
        overrideUrl = brand;
        registerFlag = register;
    }

    /**
     * Does nothing when no task is recorded. Otherwise it asks the task to stop, interrupting it
     * if running, and forgets it.
     */
    public static void cancelRunning() {
        synchronized (TokenActivation.class) {
            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
            }
        }
    }

    public static void start(AbstractTokenActivity activity, String serial, String code, String brand, boolean register, String label) {
        synchronized (TokenActivation.class) {
            // Calling this while already holding the same monitor is allowed, because Java
            // monitors are reentrant.
            cancelRunning();
            currentTask = new TokenActivation(activity, serial, code, brand, register, label);
            AbstractApplication.run(currentTask, new Void[0]);
        }
    }

    public final void createAccount(SerialTokenAccount tokenUri, JSONObject response) {
        String mobileId = ServerRequestTask.mobileId;
        String mobileIdHash = DigestUtil.hashMobileId(mobileId);
        // For one particular cloud brand the serial comes from a string resource; otherwise it is
        // the response's "token", or empty.
        String tokenSerial = this.brand.contains("SelriBex Cloud") ? Device.resources.getString(StringResourceIds.selribex_cloud) : ServerRequestTask.optStringOrEmpty(response, "token");
        String encryptedSeed = ServerRequestTask.optStringOrEmpty(response, "seed");
        String expectedHash = ServerRequestTask.optStringOrEmpty(response, "mobile_id_hash");
        String imageFile = ServerRequestTask.optStringOrEmpty(response, "image_file");
        String pinRequired = ServerRequestTask.optStringOrEmpty(response, "pin_required");
        String pinRequireType = ServerRequestTask.optStringOrEmpty(response, "pin_require_type");
        String pinLength = ServerRequestTask.optStringOrEmpty(response, "pin_length");
        String issuer = ServerRequestTask.optStringOrEmpty(response, "issuer");
        // The seed arrives AES encrypted with the mobile id as key; at most 40 characters are kept.
        String seed = null;
        if (!TextUtils.isEmpty(encryptedSeed)) {
            Charset utf8 = Device.utf8;
            byte[] key = mobileId.getBytes(utf8);
            try {
                IvParameterSpec ivSpec = new IvParameterSpec(SeedCipherIv.iv);
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                // Any failure leaves seed null. Examples are bad Base64, a mobile id whose UTF-8
                // length is not 16, 24 or 32 bytes, or ciphertext that is not a whole number of
                // 16-byte blocks.
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decrypted = cipher.doFinal(Base64.decode(encryptedSeed, 0));
                // For example, 48 decrypted bytes keep the first 40, which are then decoded as
                // UTF-8.
                int length = decrypted.length < 40 ? decrypted.length : 40;
                seed = new String(decrypted, 0, length, utf8);
            } catch (Exception e) {
                seed = null;
            }
        }
        String storedSeed = null;
        if (!TextUtils.isEmpty(seed)) {
            String key = LoginState.getUuidKey();
            // Seeds starting with "offline" are stored as received; others are encrypted with the
            // UUID key from LoginState.
            storedSeed = !seed.startsWith("offline") ? TokenCipher.encrypt(seed, key) : seed;
        }
        if (TextUtils.isEmpty(issuer)) {
            issuer = "Example Issuer";
        }
        // The Base64 MD5 of the local mobile id must equal the server's mobile_id_hash, ignoring
        // case. Otherwise no account is created.
        if (TextUtils.isEmpty(mobileIdHash) || !mobileIdHash.equalsIgnoreCase(expectedHash)) {
            setError(Device.resources.getString(StringResourceIds.err_act_failed_udid));
            return;
        }
        // The duplicate checks run in order: seed with serial, the URI's name, the formatted
        // serial, then the raw serial. The first match sets an error and stops.
        if (AccountDatabase.existsAccount(storedSeed, tokenSerial)) {
            setError(Device.resources.getString(StringResourceIds.err_duplicate_token, tokenSerial));
            return;
        }
        if (AccountDatabase.containsAccount(tokenUri.name)) {
            setError(Device.resources.getString(StringResourceIds.msg_duplicated_acct_name));
            return;
        }
        if (AccountDatabase.containsAccount(SerialTokenAccount.formatSerial(tokenSerial))) {
            setError(Device.resources.getString(StringResourceIds.msg_duplicated_acct_name));
            return;
        }
        if (AccountDatabase.containsAccount(tokenSerial)) {
            setError(Device.resources.getString(StringResourceIds.msg_duplicated_acct_name));
            return;
        }
        LoginState.handleFacUri(issuer, pinLength, pinRequired, pinRequireType);
        // Empty gives -1; otherwise StringUtils.parseInt is used with -1 as its fallback.
        int pinLengthValue = TextUtils.isEmpty(pinLength) ? -1 : StringUtils.parseInt(pinLength, -1);
        boolean pinRequiredValue;
        if (TextUtils.isEmpty(pinRequired)) {
            pinRequiredValue = false;
        } else {
            // Only the exact lowercase "true" turns the PIN requirement on; "TRUE" or "1" give
            // false.
            pinRequiredValue = "true".equals(pinRequired);
        }
        int pinType;
        if (TextUtils.isEmpty(pinRequireType)) {
            pinType = 0;
        } else {
            pinType = StringUtils.parseInt(pinRequireType, 0);
        }
        // Without a name in the token URI, the formatted serial becomes the account name.
        String accountName = TextUtils.isEmpty(tokenUri.name) ? SerialTokenAccount.formatSerial(tokenSerial) : tokenUri.name;
        Account account = new Account(false, tokenUri.type, accountName, tokenSerial, storedSeed, issuer, tokenUri.period, tokenUri.codeLength, tokenUri.digits, tokenSerial, imageFile, 0, pinRequiredValue, pinLengthValue, pinType, System.currentTimeMillis(), false, tokenUri.clientDecode, tokenUri.url);
        Account insertedAccount = null;
        // If an account with this serial already exists, or insertAccount returns null,
        // insertedAccount stays null and the incomplete-activation error follows.
        if (!AccountDatabase.containsAccount(account.serialNumber)) {
            String brandingImage = account.imageFile;
            // An empty string is written when there is no image, so a branding image from an
            // earlier account does not stay in preferences.
            if (!TextUtils.isEmpty(brandingImage)) {
                SharedPreferences preferences = Device.preferences;
                synchronized (preferences) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("BrandingImage", brandingImage);
                    editor.apply();
                    editor.commit();
                }
            } else {
                SharedPreferences preferences = Device.preferences;
                synchronized (preferences) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("BrandingImage", "");
                    editor.apply();
                    editor.commit();
                }
            }
            account.modified = false;
            insertedAccount = AccountDatabase.insertAccount(account);
        }
        if (insertedAccount == null) {
            setError(Device.resources.getString(StringResourceIds.err_act_failed_incomplete));
            return;
        }
        // PIN settings are saved for the issuer only after the insert succeeded.
        AccountDatabase.updatePinSettings(issuer, pinRequiredValue ? 1 : 0, pinLengthValue, pinType);
        if (this.activity != null) {
            LoginState.navigateToStartScreen(this.activity);
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Without a network connection nothing is sent and no error is set here.
        if (this.networkConnected) {
            SerialTokenAccount tokenUri = new SerialTokenAccount(serialNumber, activationCode, registerFlag);
            JSONObject request = new JSONObject();
            String registrationId = AlertHelper.getFirebaseId();
            try {
                // The body is {"d": {device info, token_activation_code, registration_id}}. A
                // JSONException is swallowed, and whatever was already put is still sent.
                JSONObject data = new JSONObject();
                ServerRequestTask.putDeviceInfo(data, "SoftToken.MobileProvisionRequest", tokenUri.version);
                data.put("token_activation_code", tokenUri.secret);
                data.put("registration_id", registrationId);
                request.put("d", data);
            } catch (JSONException e) {
            }
            // postJson returns either the response body or a failure name. Each name below maps to
            // its own message.
            String response = postJson("https://provisioning.example/SoftToken/Provisioning.asmx/Mobile", request.toString());
            // A cancelled task ignores the response entirely.
            if (!isAborted()) {
                if ("HttpStatusScForbidden".equalsIgnoreCase(response)) {
                    setErrorResource(StringResourceIds.err_activation_blocked);
                } else if ("SocketTimeoutException".equalsIgnoreCase(response)) {
                    setErrorResource(StringResourceIds.err_conn_timeout);
                } else if ("UnknownHostException".equalsIgnoreCase(response)) {
                    setErrorResource(StringResourceIds.err_server_unreachable);
                } else if ("SSLHandshakeException".equalsIgnoreCase(response)) {
                    setError("SSLHandshakeException");
                } else if (TextUtils.isEmpty(response) || !this.succeeded) {
                    setErrorResource(StringResourceIds.err_service_unavailable);
                } else {
                    try {
                        // Only result 2 leads to account creation. getJSONObject and getString
                        // throw when a key is missing, so a missing "error" or "error_message"
                        // ends in the catch as service unavailable.
                        JSONObject result = new JSONObject(response).getJSONObject("d");
                        int resultCode = result != null ? result.getInt("result") : -1;
                        if (result == null || resultCode != 2) {
                            JSONObject error = result.getJSONObject("error");
                            String message = null;
                            if (error != null) {
                                message = error.getString("error_message");
                            }
                            if (TextUtils.isEmpty(message)) {
                                setErrorResource(StringResourceIds.err_activation_blocked);
                            } else {
                                // The prefix depends only on whether brand is empty.
                                setError((TextUtils.isEmpty(this.brand) ? "FortiCare: " : "FortiIdentity Cloud: ") + message);
                            }
                        } else {
                            createAccount(tokenUri, result);
                        }
                    } catch (JSONException e) {
                        setErrorResource(StringResourceIds.err_service_unavailable);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        onResult((Void) result);
    }

    @Override
    public final void onResult(Void result) {
        // The SSL handshake failure is cleared as an error message. Instead it shows an SSL
        // dialog, but only on the welcome or manual-entry screen. super.onResult runs in every
        // case.
        if (!TextUtils.isEmpty(this.errorMessage) && this.errorMessage.equals("SSLHandshakeException")) {
            setError("");
            if (this.activity instanceof WelcomeActivity) {
                WelcomeActivity.CONTROLLER.showDialog(new SslErrorAction());
            } else if (this.activity instanceof ManualEnterActivity) {
                ManualEnterActivity.CONTROLLER.showDialog(new SslErrorAction());
            }
        }
        super.onResult(result);
    }
}
