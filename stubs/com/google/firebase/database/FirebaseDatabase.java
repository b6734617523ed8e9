package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (not served by any registry). The database tree is
 * a JSON document on this machine whose address (a file: or http: URL) the system property
 * "firebase.database.url" names; stubs/firebase/more-apps.json is a sample.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
