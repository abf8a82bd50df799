/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that cannot be
 * had here: it holds what the app hands it and draws nothing.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
