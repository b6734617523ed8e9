package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Stand-in for Firebase's value listener.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
