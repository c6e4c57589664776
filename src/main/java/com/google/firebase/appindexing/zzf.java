/*
 * Another final FirebaseAppIndexingException subtype, constructed only from a message handed to
 * the superclass.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
public final class zzf extends FirebaseAppIndexingException
{
  public zzf(String message)
  {
    super(message);
  }
}
