/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that cannot be
 * had here: it holds what the app hands it and draws nothing.
 */
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom = 1;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
