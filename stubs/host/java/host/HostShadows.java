/*
 * Host stand-in (Robolectric is the phone here): shadows that replace Robolectric's own for
 * TabHost, TabSpec, TabActivity and ActivityGroup with empty ones, so the framework's real code
 * runs: tabs start their activities inside their groups. An embedded activity's getParent() falls
 * back to its real parent, and no intent counts as an SDK sandbox activity (that check needs a
 * context that an embedded start lacks). The phone has one GPS: the last known location set on
 * any LocationManager is the one every context's LocationManager reports. Registered in
 * robolectric.properties.
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class EmbeddedActivityShadow extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends EmbeddedActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(LocationManager.class)
	public static class DeviceLocationShadow extends ShadowLocationManager {
		static final Map<String, Location> lastKnown = new HashMap<String, Location>();

		@Override
		public void setLastKnownLocation(String provider, Location location) {
			lastKnown.put(provider, location);
		}

		@Override
		@Implementation
		protected Location getLastKnownLocation(String provider) {
			return lastKnown.get(provider);
		}

		@Resetter
		public static void forget() {
			lastKnown.clear();
		}
	}
}
