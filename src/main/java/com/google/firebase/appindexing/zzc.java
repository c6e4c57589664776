/*
 * A final exception type extending FirebaseAppIndexingException, built from a message string
 * alone.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
public final class zzc extends FirebaseAppIndexingException
{
  public zzc(String message)
  {
    super(message);
  }
}
