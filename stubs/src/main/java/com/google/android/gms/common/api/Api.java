// Stand-in for Play services' Api: names an API (with options of type O) a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
}
