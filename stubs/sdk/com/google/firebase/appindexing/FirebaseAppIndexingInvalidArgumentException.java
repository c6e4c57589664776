/*
 * Stand-in for Firebase App Indexing's invalid-argument exception (the Firebase SDK is not served
 * here): the base of the first commit's zzd.
 */
package com.google.firebase.appindexing;

public class FirebaseAppIndexingInvalidArgumentException extends FirebaseAppIndexingException {

    public FirebaseAppIndexingInvalidArgumentException(String message) {
        super(message);
    }
}
