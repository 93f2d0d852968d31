package com.google.android.gms.common;

/** Stand-in for Play services' exception of this name. */
public class GooglePlayServicesRepairableException extends Exception {
}
