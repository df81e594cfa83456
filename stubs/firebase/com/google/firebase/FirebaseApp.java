// Stand-in for com.google.firebase.FirebaseApp (Firebase, whose services need Google's servers):
// keeps the one app that initializeApp registers, so getApps lists it.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private FirebaseApp() {
    }

    /** Registers the app on the first call and returns it on every call. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) apps.add(new FirebaseApp());
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
