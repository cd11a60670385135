package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the company's authentication server (not available): a small HTTPS server on
 * loopback, with the key store the build makes (target/keys/server.p12). It holds tokens waiting
 * for activation and hands out their seeds encrypted for the activating mobile, sends push login
 * requests for activated tokens and checks the answers against the token's code, and keeps the
 * tokens of a transfer until the new device completes it once the old one has confirmed it.
 */
public final class TokenServer {
    public static final int TOTP = 1;
    public static final int HOTP = 2;

    /** One token: its serial, hex seed, kind, code length, period, and the mobile it was activated on. */
    public static final class Token {
        public final String serial;
        public final String seed;
        public final int type;
        public final String issuer;
        public final int digits;
        public final int period;
        public long counter = 1;
        public String mobileId;

        Token(String serial, String seed, int type, String issuer, int digits, int period) {
            this.serial = serial;
            this.seed = seed;
            this.type = type;
            this.issuer = issuer;
            this.digits = digits;
            this.period = period;
        }
    }

    /** One push login request and the answer it got. */
    public static final class Push {
        public final String session;
        public final Token token;
        public final Date expiry;
        public String answer;

        Push(String session, Token token, Date expiry) {
            this.session = session;
            this.token = token;
            this.expiry = expiry;
        }
    }

    /** One transfer: the tokens the old device sent, and how far it got. */
    public static final class Transfer {
        public final String id;
        public final String code;
        public final List<JSONObject> tokens = new ArrayList<>();
        public boolean started;
        public boolean confirmed;

        Transfer(String id, String code) {
            this.id = id;
            this.code = code;
        }
    }

    public final String host;
    public final int port;
    public final Map<String, Token> pendingActivations = new HashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final Map<String, Push> pushes = new LinkedHashMap<>();
    public final Map<String, Transfer> transfers = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The certificate fingerprint a push carries; empty for a push that carries none. */
    public String fingerprint;
    private final HttpsServer server;

    public TokenServer(String host, int port, String keyStore) throws Exception {
        this.host = host;
        this.port = port;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        fingerprint = colonHex(MessageDigest.getInstance("SHA-256").digest(store.getCertificate("server").getEncoded()));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A token waiting for activation, with the 64-hex server code that activates it: the code
     * carries this server's address, the code length, period and type, and the root-allowed bit.
     */
    public synchronized String addServerCode(int type, boolean eightDigits, boolean sixtySeconds, boolean rootAllowed) {
        byte[] code = header(type, eightDigits, sixtySeconds, 0, 32);
        code[31] = (byte) (rootAllowed ? 0x80 : 0);
        String hex = hex(code);
        pendingActivations.put(hex, newToken(type, eightDigits ? 8 : 6, sixtySeconds ? 60 : 30));
        return hex;
    }

    /**
     * A token waiting for activation through the 16-hex serial code, which names the default
     * activation address.
     */
    public synchronized String addSerialCode(int type) {
        byte[] code = new byte[8];
        random.nextBytes(code);
        code[0] = (byte) (0x08 | type);
        code[1] = (byte) 0x08;
        String hex = hex(code);
        pendingActivations.put(hex, newToken(type, 6, 30));
        return hex;
    }

    private Token newToken(int type, int digits, int period) {
        byte[] seed = new byte[20];
        random.nextBytes(seed);
        String serial = "FTKMOB" + hex(seedBytes(5)).substring(0, 10);
        return new Token(serial, hex(seed), type, "FAC Local", digits, period);
    }

    private byte[] seedBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** Settings bytes, this server's host as 6-bit characters from byte 2, and its port. */
    private byte[] header(int type, boolean eightDigits, boolean sixtySeconds, int mode, int length) {
        byte[] code = new byte[length];
        random.nextBytes(code);
        code[0] = (byte) (0x08 | type);
        code[1] = (byte) ((eightDigits ? 0x20 : 0) | (sixtySeconds ? 0x10 : 0) | (mode << 2));
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz.-";
        int bit = 16;
        for (int i = 0; i <= host.length(); i++) {
            int value = i < host.length() ? alphabet.indexOf(host.charAt(i)) : 63;
            for (int b = 5; b >= 0; b--, bit++) {
                int index = bit / 8;
                int mask = 0x80 >> (bit % 8);
                code[index] = (byte) (((value >> b) & 1) != 0 ? code[index] | mask : code[index] & ~mask);
            }
        }
        code[29] = (byte) (port >> 8);
        code[30] = (byte) port;
        code[31] &= 0x7F;
        return code;
    }

    /**
     * A push login request for an activated token, as the FCM data the app receives: the details
     * encrypted under the SHA-256 of the token's seed, expiring after the given seconds.
     */
    public synchronized Map<String, String> push(String serial, int expiresInSeconds) throws Exception {
        Token token = tokens.get(serial);
        String session = hex(seedBytes(8));
        Date expiry = new Date(System.currentTimeMillis() + expiresInSeconds * 1000L);
        pushes.put(session, new Push(session, token, expiry));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject details = new JSONObject();
        details.put("session_id", session);
        // The user name, address, location and agent are fixed values in this stub, whereas a real
        // authentication server fills in those of the login being approved.
        details.put("username", "alice");
        details.put("user_ip", "192.0.2.10");
        details.put("location", "Office");
        details.put("timestamp", gmt.format(new Date()));
        details.put("user_agent", "Browser");
        details.put("fac_ip", host);
        details.put("fac_port", String.valueOf(port));
        details.put("fingerprint_sha256", fingerprint);
        details.put("expiry", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiry));
        byte[] iv = seedBytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(unhex(token.seed)), "AES"), new IvParameterSpec(iv));
        Map<String, String> data = new HashMap<>();
        data.put("iv", Base64.getEncoder().encodeToString(iv));
        data.put("ciphertext", Base64.getEncoder().encodeToString(cipher.doFinal(details.toString().getBytes(StandardCharsets.UTF_8))));
        data.put("sn", serial);
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.endsWith("/token/activation") || path.endsWith("/Provisioning.asmx/Mobile")) {
                    reply = activate(request.getJSONObject("d"));
                } else if (path.endsWith("/push/auth")) {
                    reply = answer(request);
                } else if (path.endsWith("/transfer/initiate")) {
                    reply = initiate(request.getJSONObject("d"));
                } else if (path.endsWith("/transfer/start") || path.endsWith("/transfertoken/")) {
                    reply = start(request);
                } else if (path.endsWith("/transfer/confirm") || path.endsWith("/transfer/cancel")) {
                    reply = finish(request, path.endsWith("/confirm"));
                } else if (path.endsWith("/transfer/complete")) {
                    reply = complete(request.getJSONObject("d"));
                } else {
                    send(exchange, 404, "{}");
                    return;
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "{\"error_message\":\"" + e.getMessage() + "\"}");
            return;
        }
        send(exchange, 200, reply);
    }

    private String activate(JSONObject d) throws Exception {
        Token token = pendingActivations.remove(d.getString("token_activation_code"));
        if (token == null) {
            return error("Invalid activation code", 1);
        }
        token.mobileId = d.getString("mobile_id");
        tokens.put(token.serial, token);
        JSONObject result = new JSONObject();
        result.put("result", 2);
        result.put("token", token.serial);
        result.put("seed", seal(token.seed, token.mobileId));
        result.put("mobile_id_hash", mobileIdHash(token.mobileId));
        result.put("issuer", token.issuer);
        return new JSONObject().put("d", result).toString();
    }

    private String answer(JSONObject request) throws Exception {
        Push push = pushes.get(request.optString("session_id"));
        if (push == null || new Date().after(push.expiry)) {
            return new JSONObject().put("error", "Request expired").toString();
        }
        JSONObject reply = new JSONObject().put("sn", push.token.serial);
        if ("true".equals(request.optString("denied"))) {
            push.answer = "denied";
            return reply.put("success", "true").put("message", "Login denied").toString();
        }
        String code = request.optString("token_code");
        long factor = push.token.type == HOTP ? push.token.counter : System.currentTimeMillis() / 1000L / push.token.period;
        // A time-based code of the period before still counts, for the time the answer took.
        if (!code.equals(otp(unhex(push.token.seed), factor, push.token.digits))
                && (push.token.type == HOTP || !code.equals(otp(unhex(push.token.seed), factor - 1, push.token.digits)))) {
            push.answer = "rejected";
            return reply.put("success", "false").put("message", "Token code invalid").toString();
        }
        if (push.token.type == HOTP) {
            push.token.counter++;
        }
        push.answer = "approved";
        return reply.put("success", "true").put("message", "Login approved").toString();
    }

    private String initiate(JSONObject d) throws Exception {
        String mobileId = d.getString("mobile_id");
        String id = hex(seedBytes(6));
        byte[] code = header(TOTP, false, false, 1, 32);
        code[31] |= 0x80;
        Transfer transfer = new Transfer(id, hex(code));
        JSONArray sent = d.getJSONArray("tokens");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject token = sent.getJSONObject(i);
            if (!tokens.containsKey(token.optString("token"))) {
                return error("Unknown token " + token.optString("token"), 3);
            }
            String seed = open(token.getString("seed"), mobileId);
            if (seed.startsWith(mobileId)) {
                seed = seed.substring(mobileId.length());
            }
            token.put("seed", seed);
            transfer.tokens.add(token);
        }
        transfers.put(id, transfer);
        JSONObject result = new JSONObject();
        result.put("result", 2);
        result.put("transfer_id", id);
        result.put("APIURL", host);
        result.put("APIport", String.valueOf(port));
        result.put("APIsha256", fingerprint);
        return new JSONObject().put("d", result).toString();
    }

    private String start(JSONObject request) throws Exception {
        Transfer transfer = transfers.get(request.optString("transfer_code"));
        if (transfer == null) {
            return new JSONObject().put("error_code", "1").put("error_message", "Unknown transfer").toString();
        }
        JSONArray serials = request.getJSONArray("tokens");
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < serials.length(); i++) {
            joined.append(serials.getString(i));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(transfer.id.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String hmac = hex(mac.doFinal((joined + request.optString("reg_id")).getBytes(StandardCharsets.UTF_8)));
        if (!hmac.equalsIgnoreCase(request.optString("hmac"))) {
            return new JSONObject().put("error_code", "7").put("error_message", "Bad transfer signature").toString();
        }
        transfer.started = true;
        return "{}";
    }

    private String finish(JSONObject request, boolean confirm) throws Exception {
        Transfer transfer = transfers.get(request.optString("transfer_code"));
        if (transfer == null || !transfer.started) {
            throw new IOException("no such transfer");
        }
        if (confirm) {
            transfer.confirmed = true;
        } else {
            transfers.remove(transfer.id);
        }
        return "{}";
    }

    private String complete(JSONObject d) throws Exception {
        String code = d.getString("transfer_code");
        Transfer transfer = null;
        for (Transfer t : transfers.values()) {
            if (t.id.equalsIgnoreCase(code) || t.code.equalsIgnoreCase(code)) {
                transfer = t;
            }
        }
        if (transfer == null || !transfer.confirmed) {
            return error("No confirmed transfer for this code", 2);
        }
        String mobileId = d.getString("mobile_id");
        JSONArray handed = new JSONArray();
        for (JSONObject token : transfer.tokens) {
            JSONObject copy = new JSONObject(token.toString());
            copy.put("seed", seal(token.getString("seed"), mobileId));
            handed.put(copy);
        }
        transfers.remove(transfer.id);
        JSONObject result = new JSONObject();
        result.put("result", 2);
        result.put("tokens", handed);
        result.put("mobile_id_hash", mobileIdHash(mobileId));
        return new JSONObject().put("d", result).toString();
    }

    private static String error(String message, int code) throws JSONException {
        JSONObject error = new JSONObject().put("error_message", message).put("error_code", code);
        return new JSONObject().put("d", new JSONObject().put("result", 0).put("error", error)).toString();
    }

    /** The seed cipher of activation answers: AES/CBC, no padding, zero IV, key = mobile id. */
    private static String seal(String text, String mobileId) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        return Base64.getEncoder().encodeToString(seedCipher(Cipher.ENCRYPT_MODE, mobileId).doFinal(padded));
    }

    private static String open(String text, String mobileId) throws Exception {
        return new String(seedCipher(Cipher.DECRYPT_MODE, mobileId).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8).replace("\0", "");
    }

    private static Cipher seedCipher(int mode, String mobileId) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(mobileId.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    private static String mobileIdHash(String mobileId) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(mobileId.getBytes(StandardCharsets.UTF_8)));
    }

    /** RFC 4226 code of the hex seed, six digits. */
    public static String otp(String seed, long factor) {
        return otp(unhex(seed), factor, 6);
    }

    /** RFC 4226 code of a key; also the tests' reference, apart from the app's own code. */
    public static String otp(byte[] key, long factor, int digits) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(factor).array());
            int offset = hash[hash.length - 1] & 0xF;
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16) | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String colonHex(byte[] bytes) {
        return hex(bytes).replaceAll("..(?!$)", "$0:");
    }

    /**
     * Runs the server on activation.example (the hosts file maps it to this machine) and prints
     * the codes of two tokens waiting for activation.
     */
    public static void main(String[] args) throws Exception {
        TokenServer server = new TokenServer("activation.example", args.length > 1 ? Integer.parseInt(args[1]) : 8688, args.length > 0 ? args[0] : "target/keys/server.p12");
        System.out.println("Time-based token, server code:    " + server.addServerCode(TOTP, false, false, true));
        System.out.println("Counter-based token, server code: " + server.addServerCode(HOTP, false, false, true));
        System.out.println("Listening on " + server.host + ":" + server.port);
    }
}
