/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that cannot be
 * had here: it holds what the app hands it and draws nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Inflated from the layout; holds its overlays and its controller. */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}
}
