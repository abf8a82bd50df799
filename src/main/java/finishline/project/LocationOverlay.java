/*
 * Keeps a list of store markers for a Google map and shows a store dialog when one is tapped.
 * addOverlay appends to mOverlays and calls populate, and the base class then reads the items back
 * through size and createItem. Tapping any marker not titled "My Location" opens a dialog that can
 * call the store, or open it in the Shop tab by setting static fields on
 * FilteredItemsDisplayActivity. It can also save the store as My Store in a private file and
 * update the Home screen. onTap needs lContext, which only the constructors taking a Context set.
 */
package finishline.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LocationOverlay extends ItemizedOverlay<LocationStoreDetailsItem> {

	/**
	 * Backing list for the base class; its order sets the index that onTap receives.
	 */
	public ArrayList<LocationStoreDetailsItem> mOverlays = new ArrayList<LocationStoreDetailsItem>();
	Context lContext;
	
	public LocationOverlay(Context context) {
		// The green pin is passed without boundCenterBottom, unlike in the other constructors.
		super(context.getResources().getDrawable(R.drawable.greenpin));
		lContext = context;
		
	}

	public LocationOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	
	public LocationOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		lContext = context;
		
	}
	
	/**
	 * Call after changing mOverlays directly so the base class re-reads size and createItem.
	 */
	public void refresh(){
		populate();
	}

	@Override
	protected boolean onTap(int index) {
		// The index matches mOverlays because createItem reads from the same list.
		final LocationStoreDetailsItem item = mOverlays.get(index);
		
		// The user's own position marker has no store dialog
		if(!item.getTitle().equals("My Location")){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(lContext);
		
		dialog.setIcon(R.drawable.flmarker);
		String s = "Saved FinishLine at "+item.getTitle() + " as My Store. Go back to the Home screen and select Browse My Store to shop here.";
		
		System.out.println(s);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet()+"\n\nPhone: "+item.Phone);
		
		dialog.setNegativeButton("Call This Store", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL dials at once; any exception, such as a denied call, becomes a
					// toast.
					callIntent.setData(Uri.parse("tel:"+item.Phone)); 
					lContext.startActivity(callIntent);
				}catch(Exception e){
					System.out.println(e.toString());
					Toast.makeText(lContext, "Failed to place call...", Toast.LENGTH_SHORT).show();
				}
				
				dialog.dismiss();
			}
		});

		dialog.setNeutralButton("Shop This Store", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				// Tab 1 reads these static fields, and reload tells it to fetch items for this
				// store.
				FilteredItemsDisplayActivity.thisStoreID = item.StoreID;
				FilteredItemsDisplayActivity.thisStoreName = item.getTitle();
				FilteredItemsDisplayActivity.reload = true;
				FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";
				MainTabActivity.tabHost.setCurrentTab(1);
			
			}
		});
		
		dialog.setPositiveButton("Set as My Store", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("positive");
				// Clears every flag first so that only the tapped item is left selected.
				for (int x=0; x<mOverlays.size(); x++) { 
					mOverlays.get(x).selected = false;
				}
				item.selected = true;
				
				FilteredItemsDisplayActivity.storeID = item.StoreID;
				FilteredItemsDisplayActivity.storeName = item.getTitle();
				// Persisted as "storeID,storeName"
				String f = item.StoreID+","+item.getTitle();
				
				FileOutputStream fos;
				try {
					// MODE_PRIVATE replaces the file each time, e.g. StoreID "42" and title
					// "Downtown" store "42,Downtown".
					fos = lContext.openFileOutput("FINISHLINESTORAGE", Context.MODE_PRIVATE);
					try {
						fos.write(f.getBytes());
					} finally {
						// Closes the stream even if write fails; errors are only printed, so the
						// Home button still updates.
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				HomeActivity.shopMyStores.setText("Shop My Store at "+FilteredItemsDisplayActivity.storeName);
				HomeActivity.shopMyStores.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.starfilled3, 0);
				MainTabActivity.tabHost.setCurrentTab(0);
				dialog.dismiss();
			}
		});
		dialog.show();
		
		}
		// Returns true for every tap, including "My Location", so the tap counts as handled.
		return true;
		
	}

	public void addOverlay(LocationStoreDetailsItem overlay) {
		
		mOverlays.add(overlay);
		populate();
	}
 
	/**
	 * Does not call populate; call refresh afterwards.
	 */
	public void removeAll()
	{
		mOverlays.clear();
	}
	
	@Override
	protected LocationStoreDetailsItem createItem(int i) {
		return (mOverlays.get(i));
	}
	
	@Override
	public int size() {
		return (mOverlays.size());
	}


}
