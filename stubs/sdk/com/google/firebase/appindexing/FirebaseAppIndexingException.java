/*
 * Stand-in for Firebase App Indexing's exception (the Firebase SDK is not served here): the base of
 * the first commit's zzc and zzf.
 */
package com.google.firebase.appindexing;

public class FirebaseAppIndexingException extends Exception {

    public FirebaseAppIndexingException(String message) {
        super(message);
    }
}
