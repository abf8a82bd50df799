package finishline.project;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * Hosts the Shop tab's screens: each one is started as the group's current child and its window
 * becomes the group's content.
 */
public class CatalogActivityGroup extends ActivityGroup {

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}
}
