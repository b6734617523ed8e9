/*
 * Each read fetches the whole JSON at firebase.database.url and walks it by the path keys.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Stand-in for a Firebase Realtime Database location: a path into the JSON document that
 * FirebaseDatabase names. A read runs off the main thread and reports on it, as Firebase does.
 */
public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // A slash stays inside one key here, unlike Firebase, which splits the path into nested
        // children.
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(childPath);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Object value = read();
                for (String key : path) {
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
                }
                DataSnapshot snapshot = new DataSnapshot(value);
                mainThread.post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                DatabaseError error = new DatabaseError();
                mainThread.post(() -> listener.onCancelled(error));
            }
        }).start();
    }

    private static Object read() throws Exception {
        String url = System.getProperty("firebase.database.url");
        if (url == null) {
            throw new IllegalStateException("No database: set firebase.database.url");
        }
        try (InputStream in = new URL(url).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        }
    }
}
