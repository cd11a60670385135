/*
 * Runs LinkedIn OAuth 2.0 sign-in inside an in-app WebView and returns the member's name, photo
 * URI and email to the caller as Intent extras. onCreate loads the authorization URL with a random
 * state, and AuthWebViewClient catches the redirect. handleRedirectUri checks the state and error,
 * then exchangeCode starts a TokenExchangeTask. Its token goes through deliverResult to
 * handleResult, which starts the email and profile fetches. handleResult counts arrivals in
 * completedRequests and sets RESULT_OK only once all three request types have reported; any error
 * ends the activity with RESULT_CANCELED.
 */
package f0.android.auth;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import f0.android.AbstractApplication;
import f0.android.Device;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthUrlRequest;
import unnamed.BackgroundTask;
import unnamed.HttpMethod;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.LinkedInApi;
import unnamed.OAuthClient;
import unnamed.OAuthConfigBuilder;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UrlBuilder;

public class LinkedInOAuth20Activity extends AppCompatActivity {
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String USERNAME_KEY = "username";
    public static final String PHOTO_URI_KEY = "photoUri";
    public static final String EMAIL_KEY = "email";

    private static final String SCOPE = "r_liteprofile r_emailaddress";
    public static final int REQUEST_LINKEDIN_PROFILE = 8251;
    private static final String linkedinClientId;
    private static final String linkedinClientSecret;
    /**
     * Sent in the authorization URL and also compared, without its query, against every URL the
     * WebView navigates to, so both uses rely on this single value.
     */
    private static final String REDIRECT_URI = "https://app.example/oauth_redirect";
    private static final String STATE_MISMATCH_MESSAGE = "Returned state from authorization server does not match generated state from request";
    private static final String USER_DENIED_MESSAGE = "User did not authorize ExampleApp.";
    private final OAuthClient oauthClient;
    private Intent resultIntent;
    /**
     * Set in onCreate and null before that, so a redirect handled without it is treated as a state
     * mismatch.
     */
    private String expectedState;
    /**
     * Incremented only inside the synchronized handleResult; success needs it to reach the number
     * of RequestType constants.
     */
    private int completedRequests = 0;

    static {
        // Runs once at class load, so Device.resources must already be available when this class
        // is first touched.
        Resources resources = Device.resources;
        linkedinClientId = resources.getString(StringResources.linkedin_client_id);
        linkedinClientSecret = resources.getString(StringResources.linkedin_client_secret);
    }

    public LinkedInOAuth20Activity() {
        this.resultIntent = new Intent();

        OAuthConfigBuilder builder = new OAuthConfigBuilder(linkedinClientId);
        String invalidParameter = "Received an invalid parameter";

        // An empty client secret or scope makes construction throw IllegalArgumentException before
        // any OAuthClient exists.
        if (!StringUtil.isNonEmpty(linkedinClientSecret)) {
            throw new IllegalArgumentException(
                    StringUtil.isNonEmpty("Invalid Api secret") ? "Invalid Api secret" : invalidParameter);
        } else {
            builder.clientSecret = linkedinClientSecret;
            if (!StringUtil.isNonEmpty(SCOPE)) {
                throw new IllegalArgumentException(
                        StringUtil.isNonEmpty("Invalid OAuth scope") ? "Invalid OAuth scope" : invalidParameter);
            } else {
                // The "code" response type selects the authorization-code flow, whose code is
                // later exchanged in TokenExchangeTask.
                oauthClient = new OAuthClient(LinkedInApi.InstanceHolder.INSTANCE, builder.clientId,
                        builder.clientSecret, REDIRECT_URI, SCOPE, "code", null, null, null, null);
            }
        }
    }

    public class AuthWebViewClient extends WebViewClient {
        private AuthWebViewClient() {
        }

        /**
         * Older platform versions call this String overload and newer ones call the
         * WebResourceRequest overload below; both apply the same check. Returning true keeps the
         * WebView from loading the redirect page, while false lets LinkedIn's own pages load.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            if (isRedirectUri(uri)) {
                handleRedirect(LinkedInOAuth20Activity.this, uri);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if (isRedirectUri(uri)) {
                handleRedirect(LinkedInOAuth20Activity.this, uri);
                return true;
            } else {
                return false;
            }
        }

        public static boolean isRedirectUri(Uri uri) {
            String redirect = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            return redirect.equals(LinkedInOAuth20Activity.REDIRECT_URI);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Sign In with LinkedIn");

        // Random state value, checked again when the redirect comes back
        String state = "secret" + (new SecureRandom()).nextInt(999999);
        this.expectedState = state;

        // Parameters come from the configured client, and redirect_uri and scope are added only
        // when set.
        OAuthClient client = new AuthUrlRequest(oauthClient).client;
        UrlBuilder urlBuilder = new UrlBuilder((Map) null);
        urlBuilder.add("response_type", client.responseType);
        urlBuilder.add("client_id", client.clientId);
        if (client.redirectUri != null) {
            urlBuilder.add("redirect_uri", client.redirectUri);
        }
        if (client.scope != null) {
            urlBuilder.add("scope", client.scope);
        }
        if (state != null) {
            urlBuilder.add("state", state);
        }
        String authorizeUrl = urlBuilder.appendTo("https://www.linkedin.com/oauth/v2/authorization");

        WebView webView = new WebView(this);
        // The client must be installed before loadUrl so that the redirect is intercepted instead
        // of being loaded as a page.
        webView.setWebViewClient(new AuthWebViewClient());
        setContentView(webView);
        webView.loadUrl(authorizeUrl);
    }

    private void handleRedirectUri(Uri uri) {
        String state = uri.getQueryParameter("state");
        // A missing state parameter is null and fails equals, so it counts as a mismatch. The
        // error parameter is read only after the state matches.
        if (this.expectedState != null && this.expectedState.equals(state)) {
            String error = uri.getQueryParameter("error");
            if (error != null) {
                this.finishWithError(USER_DENIED_MESSAGE);
            } else {
                this.exchangeCode(uri);
            }
        } else {
            this.finishWithError(STATE_MISMATCH_MESSAGE);
        }

    }

    private void exchangeCode(Uri uri) {
        // The code is passed on as-is, even when the parameter is absent.
        String code = uri.getQueryParameter("code");
        LinkedInOAuth20Activity.TokenExchangeTask task = new LinkedInOAuth20Activity.TokenExchangeTask(code);
        AbstractApplication.run(task, new Void[0]);
    }

    public class TokenExchangeTask extends BackgroundTask {
        public final String code;
        public String error;

        public TokenExchangeTask(String code) {
            this.code = code;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            try {
                // Returns the token string, or null with error set. A failure here still reaches
                // onPostExecute and handleResult.
                return getOAuthClient(LinkedInOAuth20Activity.this).requestAccessToken(this.code).accessToken;
            } catch (IOException | InterruptedException | ExecutionException e) {
                this.error = e.toString();
                return null;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            String accessToken = (String) result;
            JSONObject tokenResult = new JSONObject();
            // On error tokenResult stays empty, but handleResult checks the error first and never
            // reads it.
            if (this.error == null) {
                try {
                    tokenResult.put(ACCESS_TOKEN_KEY, accessToken);
                } catch (JSONException e) {
                    this.error = e.toString();
                }
            }

            deliverResult(LinkedInOAuth20Activity.this, this.error, RequestType.GET_ACCESS_TOKEN, tokenResult);
        }
    }

    /**
     * The number of constants is the completion count in handleResult, so each constant needs a
     * request that reports exactly once.
     */
    public enum RequestType {
        GET_ACCESS_TOKEN,
        GET_USER_PROFILE,
        GET_USER_EMAIL;
    }

    public abstract class ApiRequestTask extends BackgroundTask {
        public final String url;
        public final String accessToken;
        public String error;

        public ApiRequestTask(String url, String accessToken) {
            this.url = url;
            this.accessToken = accessToken;
        }

        @Override
        public void onPostExecute(Object body) {
            this.onResponse((JSONObject) body);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            try {
                HttpRequest request = this.buildRequest(this.url, this.accessToken);

                // try-with-resources closes the response even when the body is not valid JSON.
                try (HttpResponse response = getOAuthClient(LinkedInOAuth20Activity.this).send(request)) {
                    return new JSONObject(response.body());
                }
            } catch (IOException | InterruptedException | ExecutionException | JSONException e) {
                this.error = e.toString();
                return null;
            }
        }

        public final HttpRequest buildRequest(String url, String accessToken) {
            HttpRequest request = new HttpRequest(HttpMethod.GET, url);
            // The access token from the exchange is sent as an OAuth bearer credential on every
            // API call.
            request.headers.put("Authorization", "Bearer " + accessToken);
            return request;
        }

        public abstract void onResponse(JSONObject body);
    }

    public class EmailFetchTask extends LinkedInOAuth20Activity.ApiRequestTask {
        public EmailFetchTask(String accessToken) {
            super("https://api.linkedin.com/v2/clientAwareMemberHandles?q=members&projection=(elements*(primary,type,handle~))", accessToken);
        }

        @Override
        public final void onResponse(JSONObject body) {
            JSONObject emailResult = new JSONObject();
            // The body is null whenever doInBackground failed, so this check must come before any
            // read.
            if (this.error == null) {
                try {
                    JSONArray elements = body.getJSONArray("elements");
                    String email = "";

                    // Keeps the address of the last element flagged primary. With no primary
                    // element, or an empty array, the email stays "".
                    for (int index = 0; index < elements.length(); ++index) {
                        JSONObject element = elements.getJSONObject(index);
                        boolean primary = element.getBoolean("primary");
                        if (primary) {
                            JSONObject handle = element.getJSONObject("handle~");
                            email = handle.getString("emailAddress");
                        }
                    }
                    emailResult.put(EMAIL_KEY, email);
                } catch (JSONException e) {
                    this.error = e.toString();
                }
            }
            deliverResult(LinkedInOAuth20Activity.this, this.error, RequestType.GET_USER_EMAIL, emailResult);
        }

        @Override
        public final void onPostExecute(Object body) {
            onResponse((JSONObject) body);
        }
    }

    public class ProfileFetchTask extends LinkedInOAuth20Activity.ApiRequestTask {
        public ProfileFetchTask(String accessToken) {
            super("https://api.linkedin.com/v2/me?projection=(localizedFirstName,localizedLastName,profilePicture(displayImage~:playableStreams))", accessToken);
        }

        @Override
        public final void onResponse(JSONObject body) {
            JSONObject profileResult = new JSONObject();
            if (this.error == null) {
                try {
                    // optString yields "" for a missing field, so a profile with neither name
                    // gives the username " ".
                    String username = body.optString("localizedFirstName") + " " + body.optString("localizedLastName");
                    profileResult.put(USERNAME_KEY, username);
                    JSONObject profilePicture = body.optJSONObject("profilePicture");
                    String photoUri = "";
                    // Without profilePicture the photo URI stays empty. If it is present, an
                    // empty stream list or a missing identifier throws and is turned into an error.
                    if (profilePicture != null) {
                        JSONObject displayImage = profilePicture.getJSONObject("displayImage~");
                        JSONArray elements = displayImage.getJSONArray("elements");
                        // third entry of the available picture streams, or the last when fewer
                        JSONObject element = elements.getJSONObject(Math.min(2, elements.length() - 1));
                        JSONArray identifiers = element.getJSONArray("identifiers");
                        JSONObject identifier = identifiers.getJSONObject(0);
                        photoUri = identifier.getString("identifier");
                    }

                    profileResult.put(PHOTO_URI_KEY, photoUri);
                } catch (JSONException e) {
                    this.error = e.toString();
                }
            }
            deliverResult(LinkedInOAuth20Activity.this, this.error, RequestType.GET_USER_PROFILE, profileResult);
        }

        @Override
        public final void onPostExecute(Object body) {
            onResponse((JSONObject) body);
        }
    }

    public static void handleRedirect(LinkedInOAuth20Activity activity, Uri uri) {
        activity.handleRedirectUri(uri);
    }

    public static OAuthClient getOAuthClient(LinkedInOAuth20Activity activity) {
        return activity.oauthClient;
    }

    private void finishWithError(String error) {
        // The error text is not put into the result.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishWithSuccess() {
        // resultIntent already holds every extra that handleResult added.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public static void deliverResult(LinkedInOAuth20Activity activity, String error, RequestType requestType, JSONObject result) {
        activity.handleResult(error, requestType, result);
    }

    // Collects the result of each request; finishes once all of them have arrived
    private synchronized void handleResult(String error, RequestType requestType, JSONObject result) {
        // An error from any of the three tasks ends the activity with RESULT_CANCELED, whatever
        // has already arrived.
        if (error != null) {
            this.finishWithError(error);
        } else {
            try {
                String value = null;
                switch (requestType) {
                    case GET_ACCESS_TOKEN: {
                        value = result.getString(ACCESS_TOKEN_KEY);
                        // Both fetches start only once the token is known, and their results may
                        // come back in either order.
                        AbstractApplication.run(new EmailFetchTask(value), new Void[0]);
                        AbstractApplication.run(new ProfileFetchTask(value), new Void[0]);
                        break;
                    }
                    case GET_USER_PROFILE: {
                        String username = result.getString(USERNAME_KEY);
                        String photoUri = result.getString(PHOTO_URI_KEY);
                        resultIntent.putExtra(USERNAME_KEY, username);
                        resultIntent.putExtra(PHOTO_URI_KEY, photoUri);
                        break;
                    }
                    case GET_USER_EMAIL: {
                        String email = result.getString(EMAIL_KEY);
                        resultIntent.putExtra(EMAIL_KEY, email);
                        break;
                    }
                }
                // Example: the token makes the count 1, then profile and email make it 2 and 3; 3
                // equals values().length, so success follows the last arrival.
                if (++completedRequests == RequestType.values().length) {
                    finishWithSuccess();
                }
            } catch (JSONException e) {
                // A result missing its expected key, such as an empty tokenResult, ends the
                // activity with RESULT_CANCELED.
                finishWithError(e.toString());
            }

        }
    }
}
