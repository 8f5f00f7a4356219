// Stand-in for the Firebase Realtime Database interface
// com.google.firebase.database.ValueEventListener, not the real library (see FirebaseDatabase).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
