/*
 * Runs the token application's initialization before Firebase's own provider setup, and returns
 * false without setting up Firebase if it fails.
 */
package selribex.provider;

import com.google.firebase.provider.FirebaseInitProvider;

import selribex.app.TokenApplication;

public final class TokenFirebaseInitProvider extends FirebaseInitProvider {
    @Override
    public boolean onCreate() {
        try {
            TokenApplication.initialize();
        } catch (final Throwable t) {
            return false;
        }
        return super.onCreate();
    }
}
