/*
 * The start (Robolectric is the phone here): launches MainTabActivity as Android does, with the
 * stand-in servers answering and a device location set, then switches to each of the four tabs
 * and prints the texts its visible views show. Run: mvn test -Dtest=AppStart
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import finishline.project.LocationOverlay;
import finishline.project.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServers.start();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7700);
		here.setLongitude(-86.1300);
		// With HostShadows registered, this location goes into one static map that every
		// LocationManager of the run reads, whereas Robolectric's own shadow keeps the last known
		// location for each LocationManager instance separately.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		String[] names = { "Home", "Shop", "Cart", "Stores" };
		for (int tab = 0; tab < 4; tab++) {
			main.getTabHost().setCurrentTab(tab);
			StandInServers.settle();
			StringBuilder out = new StringBuilder();
			Activity screen = main.getCurrentActivity();
			while (screen instanceof ActivityGroup && ((ActivityGroup) screen).getCurrentActivity() != null) {
				screen = ((ActivityGroup) screen).getCurrentActivity();
			}
			texts(screen.getWindow().getDecorView(), out);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				out.append("  [dialog] ").append(dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : "").append('\n');
				dialog.dismiss();
			}
			System.out.println("=== " + names[tab] + " tab: " + screen.getClass().getSimpleName() + "\n" + out);
		}
	}

	/** Appends the texts of the visible views under v, one a line. */
	static void texts(View v, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof WebView) {
			out.append("  [WebView] ").append(((WebView) v).getUrl()).append('\n');
		} else if (v instanceof MapView) {
			for (Overlay overlay : ((MapView) v).getOverlays()) {
				for (Object pin : ((LocationOverlay) overlay).mOverlays) out.append("  [MapView pin] ").append(((OverlayItem) pin).getTitle()).append('\n');
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  [").append(v.getClass().getSimpleName()).append("] ").append(((TextView) v).getText()).append('\n');
		} else if (!(v instanceof ViewGroup)) {
			out.append("  [").append(v.getClass().getSimpleName()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
