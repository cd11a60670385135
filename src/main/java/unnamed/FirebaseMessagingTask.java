/*
 * Runnable that applies one of two static FirebaseMessaging calls to a stored instance when it
 * runs: action 0 calls e, and any other value calls b.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable {
    public FirebaseMessagingTask(FirebaseMessaging messaging, int action) {
        this.action = action;
        this.messaging = messaging;
    }

    public final int action;
    public final FirebaseMessaging messaging;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FirebaseMessaging.e(messaging);
                break;
            // Any nonzero action, including a negative one, takes this branch.
            default:
                FirebaseMessaging.b(messaging);
        }
    }
}
