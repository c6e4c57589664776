/*
 * A final invalid-argument exception subtype whose constructor passes the message unchanged to the
 * superclass.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
public final class zzd extends FirebaseAppIndexingInvalidArgumentException
{
  public zzd(String message)
  {
    super(message);
  }
}
