// Stand-in for Firebase: initialising accepts the context and does nothing, since no Firebase
// service runs here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static void initializeApp(Context context) {
    }
}
