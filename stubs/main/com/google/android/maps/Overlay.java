/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that cannot be
 * had here: it holds what the app hands it and draws nothing.
 */
package com.google.android.maps;

/** Something laid over the map. */
public abstract class Overlay {
}
