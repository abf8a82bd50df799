/*
 * Runs each Robolectric test against a freshly started app and gives it user-level helpers. Before
 * every test it starts StandInServers, sets the screens' static fields back to first-launch values
 * and empties the recorded requests. launch then sets the GPS fix and builds MainTabActivity
 * through its lifecycle. tab, click, clickRow, pressBack and answer each act on the screen the
 * current tab shows, found by screen descending through nested ActivityGroups, and then call
 * settle before the test checks anything. rows turns list rows into plain strings, so tests can
 * compare what a user would read.
 */
package finishline.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import host.StandInServers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android does, with the stand-in servers, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Device points: beside store 101, 1.06 miles from it, three stores beyond 3 miles, one beyond 3 miles. */
	static final double[] WALKING = { 39.7701, -86.1501 }, NEAR = { 39.7700, -86.1300 }, THREE_FAR = { 40.2000, -86.1500 }, ONE_FAR = { 41.0000, -86.1500 };
	/**
	 * Root tab activity of the latest launch; screen and tab both start from it.
	 */
	MainTabActivity main;
	/**
	 * Kept so a test can drive the lifecycle further, as in pause().stop().destroy().
	 */
	ActivityController<MainTabActivity> app;

	/**
	 * The screens keep their state in static fields, which outlive any one activity, so each is
	 * put back to the value a first launch expects. Emptying requests lets a test's checks count
	 * only what its own launch asked for.
	 */
	@Before
	public void freshApp() throws Exception {
		StandInServers.start();
		FilteredItemsDisplayActivity.storeID = FilteredItemsDisplayActivity.storeName = "None";
		FilteredItemsDisplayActivity.thisStoreID = FilteredItemsDisplayActivity.thisStoreName = "None";
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "Site";
		FilteredItemsDisplayActivity.reload = false;
		FilteredItemsDisplayActivity.resetArrays();
		FilterParameters.clearFilters();
		LocationsSaved.zip = "nada";
		LocationActivityLauncher.classToLaunch = 0;
		LocationActivity.itemizedoverlay = null;
		LocationListActivity.zipcodefield = null;
		StandInServers.requests.clear();
	}

	/** Sets the device's last known GPS location, or none. */
	static void locate(double[] point) {
		// "location" is the same key as Context.LOCATION_SERVICE.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location l = null;
		// A null point leaves l null, so the shadow reports no last known GPS fix.
		if (point != null) {
			l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(point[0]);
			l.setLongitude(point[1]);
		}
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * The fix is set before the activity is built, so it is already there when the app starts.
	 * setup() runs the activity through create, start, resume and visible.
	 */
	MainTabActivity launch(double[] point) throws Exception {
		locate(point);
		app = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = app.get();
		settle();
		return main;
	}

	/**
	 * Single wait point that every action helper calls after acting.
	 */
	static void settle() throws InterruptedException {
		StandInServers.settle();
	}

	/** Waits for the background tasks to end, without letting the main thread handle what they posted. */
	static void backgroundDone() throws InterruptedException {
		// AsyncTask's shared pool. The do-while sleeps before its first check, so a task submitted
		// just before the call is seen as queued or active and not missed. Polling goes on every
		// 20 ms until no worker runs and the queue is empty.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do Thread.sleep(20); while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
	}

	void tab(int index) throws Exception {
		main.getTabHost().setCurrentTab(index);
		settle();
	}

	/** The activity the current tab shows: inside its group where it has one. */
	Activity screen() {
		// Descends while the activity is a group that has a current child; a group with no child
		// yet is returned itself. For the Stores tab this goes MainTabActivity, then
		// LocationActivityGroup, then LocationActivity.
		Activity a = main.getCurrentActivity();
		while (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) {
			a = ((ActivityGroup) a).getCurrentActivity();
		}
		return a;
	}

	/**
	 * Unchecked cast to whatever type the caller assigns it to: a wrong type fails with
	 * ClassCastException at the caller, and an id not on the screen gives null.
	 */
	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) screen().findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static void click(View v) throws Exception {
		// performClick runs the listener at once; settle then waits for any loading it started.
		v.performClick();
		settle();
	}

	static void clickRow(AdapterView<?> list, int position) throws Exception {
		// Passes no row view and uses the position as the id, so listeners see only the position
		// and the id.
		list.performItemClick(null, position, position);
		settle();
	}

	/** The texts each row of the list shows, its TextViews' texts joined by " / ". */
	static List<String> rows(AdapterView<?> list) {
		// Each row is built fresh with getView(i, null, list), so it shows the adapter's current
		// data even if the list has not laid itself out.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder s = new StringBuilder();
			texts(list.getAdapter().getView(i, null, (ViewGroup) list), s);
			rows.add(s.toString());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder s) {
		// Depth-first walk. Each non-empty TextView adds its text, with " / " before it when text
		// is already there; empty ones add nothing, so blank labels leave no stray separators. A
		// product row with a name and a price gives "Drift Runner / $139.99".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(s.length() > 0 ? " / " : "").append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	void pressBack() throws Exception {
		// Both events go to the innermost screen, because Activity's default back handling acts on
		// the key up that follows a tracked key down.
		Activity a = screen();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/**
	 * ShadowDialog returns the latest dialog shown, which may already be dismissed, or null if
	 * none was shown. Tests use assertSame on it to prove that no new dialog appeared.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * getButton works only on a dialog that has been shown, which dialog() returns.
	 */
	static void answer(int button) throws Exception {
		dialog().getButton(button).performClick();
		settle();
	}

	/**
	 * Takes the oldest started intent not yet read, so successive calls return successive starts;
	 * it is null when there are none.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
