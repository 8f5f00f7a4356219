// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DatabaseError,
// not the real library (see FirebaseDatabase). The in-memory database never cancels a listener,
// so no error is ever created; the app uses only the type.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
