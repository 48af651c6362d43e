// Stand-in for FirebaseApp: the Firebase services are not served here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * This stub makes a new object on each call; Firebase keeps one default app and returns it on
     * later calls.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
