/*
 * Base background task that POSTs a JSON body over HTTPS and reports the outcome as a string. The
 * constructor captures a wake lock and the network state; onPreExecute acquires the lock, prefers
 * Wi-Fi, and shows a progress dialog or a network-unavailable message. postJson installs a
 * process-wide default SSL socket factory chosen by action, sends the body, optionally records the
 * server certificates' fingerprints with LoginState, and maps statuses and exceptions to result
 * strings. onResult shows any errorMessage, dismisses the dialog and releases the wake lock.
 */
package unnamed;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.Device;

import selribex.api.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerRequestTask extends BackgroundTask {

    /**
     * The system version joined with the suffix "_AND".
     */
    public static final String deviceVersion = Strings.concat(new StringBuilder(), Device.systemVersion, "_AND");
    public static final String deviceBuild = String.valueOf(Device.buildNumber);
    /**
     * Set only by postJson on a 200 or 201 response and never cleared.
     */
    public boolean succeeded;
    /**
     * Holds the hashCode of the first certificate as a string, not a digest.
     */
    public String serverCertFingerprint;
    public final AbstractActivity activity;
    public ProgressDialog progressDialog;
    /**
     * When true, postJson records each server certificate's fingerprint and the resolved IP
     * address with LoginState.
     */
    public boolean pinCertificates;
    public static final String ftcHost = "auth.vendor.example";
    public String host;
    /**
     * A non-empty value replaces the url given to postJson.
     */
    public String overrideUrl;
    public final String action;
    public final PowerManager.WakeLock wakeLock;
    public final NetworkInfo networkInfo;
    /**
     * Captured once at construction; false when there is no active network.
     */
    public final boolean networkConnected;

    public ServerRequestTask(AbstractActivity activity, String action) {
        String tag = Device.wakeLockTag;
        PowerManager.WakeLock lock = null;
        try {
            // If wake lock creation throws, wakeLock stays null, and onPreExecute and onResult
            // then skip acquiring and releasing it.
            lock = Device.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        } catch (Throwable e) {
            // the task runs without a wake lock
        }
        this.wakeLock = lock;
        this.networkInfo = Device.connectivityManager.getActiveNetworkInfo();
        this.networkConnected = this.networkInfo != null && this.networkInfo.isConnected();
        this.activity = activity;
        this.action = action;
    }

    /**
     * For the "check_fingerprint_payload" action, postJson passes host to pinCertificate as the
     * expected fingerprint.
     */
    public ServerRequestTask(AbstractActivity activity, String host, boolean pinCertificates, String action) {
        String tag = Device.wakeLockTag;
        PowerManager.WakeLock lock = null;
        try {
            lock = Device.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        } catch (Throwable e) {
            // the task runs without a wake lock
        }
        this.wakeLock = lock;
        this.networkInfo = Device.connectivityManager.getActiveNetworkInfo();
        this.networkConnected = this.networkInfo != null && this.networkInfo.isConnected();
        this.activity = activity;
        this.host = host;
        this.pinCertificates = pinCertificates;
        this.action = action;
    }

    /**
     * Accepts a hostname only when it equals, ignoring case, the peer host that the SSL session
     * reports.
     */
    public static final HostnameVerifier hostnameVerifier = (hostname, sslSession) -> {
        return hostname.equalsIgnoreCase(sslSession.getPeerHost());
    };

    public static String toHex(byte[] bytes) {
        // The width of two characters per byte keeps leading zeros, and BigInteger(1, ...) reads
        // the bytes as unsigned; for example, {0x0A, 0xFF} gives width 4 and "0AFF", not "AFF".
        return String.format("%0" + (bytes.length << 1) + "X", new BigInteger(1, bytes));
    }

    public static byte[] sha256(byte[] bytes) {
        MessageDigest digest = null;
        try {
            // If getInstance throws, the stack trace is printed, digest stays null, and the reset
            // call below throws.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        return digest.digest(bytes);
    }

    public int getTimeoutMs() {
        // Used for both the connect and the read timeout, 20 seconds each; subclasses may override
        // it.
        return 20000;
    }

    public static String optStringOrEmpty(JSONObject jsonObject, String key) {
        // A missing key, an empty value and the literal text "null" all become "".
        String str = jsonObject.optString(key, null);
        if ((TextUtils.isEmpty(str)) || ("null".equals(str))) {
            str = "";
        }
        return str;
    }

    public static KeyStore loadKeyStore() {
        try {
            // Loads a PKCS12 store from the CryptoUtil blob, using the CryptoUtil data read as
            // ASCII as its password; any failure is rethrown unchecked.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (ByteArrayInputStream bais = new ByteArrayInputStream(CryptoUtil.getBlob())) {
                keyStore.load(bais, new String(CryptoUtil.getData(), StandardCharsets.US_ASCII).toCharArray());
            }
            return keyStore;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the default factory for later HttpsURLConnections in the process, presenting the
     * keystore's client key and using TrustAllManager for server certificates; if any step fails,
     * the exception is swallowed and the previous factory stays.
     */
    public static void useDefaultTrust() {
        try {
            TrustManager[] trustManagers = new TrustManager[1];
            trustManagers[0] = new TrustAllManager();
            KeyStore keyStore = loadKeyStore();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, new String(CryptoUtil.getData(), StandardCharsets.US_ASCII).toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    public static void useSystemCerts() {
        try {
            KeyStore keyStore = loadKeyStore();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, new String(CryptoUtil.getData(), StandardCharsets.US_ASCII).toCharArray());
            KeyStore caStore = KeyStore.getInstance("AndroidCAStore");
            caStore.load(null, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caStore);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Passing null trust managers makes the context use the platform's default trust
            // managers; the protocol here is TLSv1.2.
            sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    public static void pinCertificate(String fingerPrint, String url) {
        try {
            URL endpoint = new URL(url);
            TrustManager[] trustManagers = new TrustManager[1];
            // The pin is tied to the fingerprint and to the IP address the URL's host resolves to
            // at this moment.
            trustManagers[0] = new PinningTrustManager(fingerPrint, InetAddress.getByName(endpoint.getHost()).getHostAddress());
            KeyStore keyStore = loadKeyStore();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, new String(CryptoUtil.getData(), StandardCharsets.US_ASCII).toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Without the pinning socket factory the request is not sent.
            throw new IllegalStateException(e);
        }
    }

    public static final String mobileId;

    static {
        // Cut or left-pad with '0' to exactly 16 characters
        String id = StringUtils.fromBytes(MobileKeys.deviceKeyBytes);
        // Example: a 20-character id keeps its first 16 characters, and a 10-character id gets six
        // leading '0' characters.
        if (id.length() > 16) {
            id = id.substring(0, 16);
        }
        int length = id.length();
        if (length < 16) {
            StringBuilder builder = new StringBuilder(16);
            for (int i = 0; i < 16 - length; i++) {
                builder.append('0');
            }
            id = builder.append(id).toString();
        }
        mobileId = id;
    }

    public static void putDeviceInfo(JSONObject jsonObject, String type, int version) throws JSONException {
        jsonObject.put("mobile_id", mobileId);
        jsonObject.put("__device_version", deviceVersion);
        jsonObject.put("__device_build", deviceBuild);
        jsonObject.put("__type", type);
        // The version is stored as a string, not a number.
        jsonObject.put("__version", String.valueOf(version));
    }

    public final String postJson(String url, String body) {
        // The override also reaches pinCertificate, so the pinned IP address comes from the
        // override's host.
        if (!TextUtils.isEmpty(this.overrideUrl)) {
            url = this.overrideUrl;
        }
        HttpsURLConnection conn = null;
        try {
            URL endpoint = new URL(url);
            // The default factory must be installed before openConnection, because each new
            // HttpsURLConnection takes the default factory when it is created.
            if (action.equalsIgnoreCase("check_system_certs")) {
                useSystemCerts();
            } else if (action.equalsIgnoreCase("check_fingerprint_payload")) {
                pinCertificate(host, url);
            } else {
                useDefaultTrust();
            }
            conn = (HttpsURLConnection) endpoint.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // A certificate checked against the system store must also name the host; one that is
            // pinned or allowed while invalid is taken for the host it was reached at.
            conn.setHostnameVerifier(action.equalsIgnoreCase("check_system_certs") ? HttpsURLConnection.getDefaultHostnameVerifier() : hostnameVerifier);
            conn.setConnectTimeout(getTimeoutMs());
            conn.setReadTimeout(getTimeoutMs());
            // The length counts UTF-8 bytes, not characters; for example, "é" is one character but
            // two bytes.
            conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            // Writing the body sends the request, so the connection is established before the
            // server certificates are read below.
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(body);
            writer.flush();
            writer.close();
            String response;
            if (this.pinCertificates) {
                // Remember the SHA-256 fingerprint and IP address of each server certificate
                Certificate[] certificates = conn.getServerCertificates();
                if (certificates.length > 0) {
                    // The hashCode of the first certificate in the chain.
                    this.serverCertFingerprint = String.valueOf(certificates[0].hashCode());
                    for (Certificate certificate : certificates) {
                        // The regex inserts a colon after every pair of hex digits except the last
                        // pair; for example, "0AFF12" becomes "0A:FF:12".
                        String hexStr = toHex(sha256(certificate.getEncoded())).replaceAll("..(?!$)", "$0:");
                        InetAddress ips = InetAddress.getByName(endpoint.getHost());
                        String ipAddr = ips.getHostAddress();
                        if (!TextUtils.isEmpty(hexStr)) {
                            // The key is the colon-separated fingerprint followed directly by the
                            // IP address, with no separator.
                            LoginState.addAllowedInvalidCertServer(hexStr + ipAddr);
                        }
                    }
                }
            }

            // Only 200 and 201 set succeeded; the response body is read from the input stream.
            if ((conn.getResponseCode() == HttpURLConnection.HTTP_OK) || (conn.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {
                this.succeeded = true;
                response = FileUtils.readStream(conn.getInputStream());
                return response;
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                // A 403 returns this marker instead of a body; any other status returns the error
                // stream's content.
                return "HttpStatusScForbidden";
            }

            response = FileUtils.readStream(conn.getErrorStream());
            return response;
        } catch (SocketTimeoutException e) {
            // SSLHandshakeException and SSLPeerUnverifiedException extend SSLException, so they
            // must be caught before the general SSLException clause or that clause would take
            // them.
            return "SocketTimeoutException";
        } catch (UnknownHostException e) {
            return "UnknownHostException";
        } catch (SSLHandshakeException e) {
            return "SSLHandshakeException";
        } catch (SSLPeerUnverifiedException e) {
            return "SSLPeerUnverifiedException";
        } catch (SSLException e) {
            // other SSL errors are reported like an unknown host
            return "UnknownHostException";
        } catch (Exception e) {
        }
        finally {
            if (conn != null) {
                // Runs on every return path, including the early returns in the catch blocks.
                conn.disconnect();
            }
        }
        // Reached only through the general Exception handler, which includes the
        // IllegalStateException that pinCertificate throws.
        return null;
    }

    public void onResult(Void unused) {
        // The error dialog needs a progress dialog, which exists only if the network was connected
        // and the activity was alive in onPreExecute; errorMessage comes from BackgroundTask.
        if ((this.progressDialog != null) && (!this.activity.isTerminated()) && (!TextUtils.isEmpty(this.errorMessage))) {
            String title = Device.resources.getString(StringResourceIds.msg_failed);
            String message = this.errorMessage;
            LoginState.showInfoDialog(this.activity, title, message);
        }
        if ((this.progressDialog != null) && (!activity.isTerminated())) {
            this.progressDialog.dismiss();
        }
        if (networkConnected) {
            // Runs whenever the network was connected, whatever its type.
            Device.connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        }
        if (wakeLock != null) {
            // Pairs with the acquire in onPreExecute.
            wakeLock.release();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Void has no instances, so any non-null result makes this cast throw.
        onResult((Void) result);
    }

    @Override
    public void onPreExecute() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // networkConnected is checked first, so networkInfo is never null here.
        if ((networkConnected) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            Device.connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        }
        if ((this.activity != null) && (!this.activity.isTerminated())) {
            if (networkConnected) {
                // The dialog cannot be cancelled, so it stays up until onResult dismisses it.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(Device.resources.getString(StringResourceIds.msg_processing));
                progressDialog.show();
                return;
            }
            // Without a connection no progress dialog is created, so onResult later shows no
            // dialog and dismisses none.
            String title = Device.resources.getString(StringResourceIds.msg_failed);
            String msg = Device.resources.getString(StringResourceIds.err_network_unavailable);
            LoginState.showInfoDialog(activity, title, msg);
        }
    }
}
