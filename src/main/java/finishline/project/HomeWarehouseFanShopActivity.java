package finishline.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json2.JSONObject;
import org.json2.JSONTokener;

public class HomeWarehouseFanShopActivity extends Activity
{

	HashMap<String, String> urls;
	HashMap<String,String> categories;
	ArrayAdapter<Spanned> adapter;
	ListView lvw;
	EfficientAdapter adaptere;
	static ArrayList<Spanned> sortedItems;
	TextView title;
	int expandedIndex = -1;
	String server = "m.finishline.com";
	
	
	/**
	 * Maps a header row's text to its position in the list and returns -1 for any other text. The
	 * click handler relies on that -1 to tell subcategory rows from headers. The names here must
	 * match the header labels in populateItems exactly.
	 */
	public static int getIndex(String s)
	{
		if(s.equals("MLB"))
			return 0;
		if(s.equals("NBA"))
			return 1;
		if(s.equals("NCAA"))
			return 2;
		if(s.equals("NFL"))
			return 3;
		if(s.equals("NHL"))
			return 4;
		return -1;
	}
	
	
	
	/**
	 * Rebuilds the whole list from scratch on every expand or collapse. Headers always appear in
	 * the order 0 to 4, matching getIndex and the cases in addSubcategory. Only the header whose
	 * position equals index gets subcategories under it, so -1 shows the five headers alone.
	 */
	public void populateItems(final int index)
	{
		// The catalog is asked off the main thread: the rows are built in a list of their own,
		// which replaces the shown one on the main thread once it is complete.
		new AsyncTask<Object, Object, ArrayList<Spanned>>() {
		protected ArrayList<Spanned> doInBackground(Object... none) {
		ArrayList<Spanned> sortedItems = new ArrayList<Spanned>();
		//build a list to show the name of the shopping categories
		sortedItems.clear();
		sortedItems.add(Html.fromHtml("<B>MLB</B>"));
		addSubcategory(0,index,sortedItems);
		sortedItems.add(Html.fromHtml("<B>NBA</B>"));
		addSubcategory(1,index,sortedItems);
		sortedItems.add(Html.fromHtml("<B>NCAA</B>"));
		addSubcategory(2,index,sortedItems);
		sortedItems.add(Html.fromHtml("<B>NFL</B>"));
		addSubcategory(3,index,sortedItems);
		sortedItems.add(Html.fromHtml("<B>NHL</B>"));
		addSubcategory(4,index,sortedItems);
		return sortedItems;
		}
		protected void onPostExecute(ArrayList<Spanned> rows) {
		sortedItems = rows;
		adaptere.notifyDataSetChanged();
		}
		}.execute();
	}

	
	
	
	public void addSubcategory(int pos, int index, ArrayList<Spanned> sortedItems)
	{
		//depending on the value of index, show the shopping categories as well as subcategories for whichever category is selected
		//we can do this by selecting the appropriate URL
		String cat = "";
		
		String url = "http://" + server + "/controller?d=json";
		// Only the expanded category makes a network request. For every other position this method
		// adds nothing.
		if (index == pos)
		{
			switch(pos)
			{
				case 0:
					url += "&N=3000586+5002004&Ne=5001978";
					//MLB
					cat = "MLB | ";
					
					break;
				case 1:
					url += "&N=3000586+5002005&Ne=5001978";
					//NBA
					cat = "NBA | ";
					break;
				case 2:
					url += "&N=3000586+5002006&Ne=5001978";
					//NCAA
					cat = "NCAA | ";
					break;
				case 3:
					url += "&N=3000586+5002007&Ne=5001978";
					//NFL
					cat = "NFL | ";
					break;
				case 4:
					url += "&N=3000586+5002008&Ne=5001978";
					//NHL
					cat = "NHL | ";
					break;
			}
			// Any failure while fetching or parsing is only logged. The header then stays without
			// subcategory rows.
			try
			{
				
				ArrayList<String> unsortedItems = new ArrayList<String>();
				//restrict the results to a store unless the whole site is shopped
				if (!FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
				{
					if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
						//if my store was selected
						url += "&Nf=P_Store_" + FilteredItemsDisplayActivity.storeID + "|BTWN+1+1";
					else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
						//if this store was selected (from a map)
						url += "&Nf=P_Store_" + FilteredItemsDisplayActivity.thisStoreID + "|BTWN+1+1";
				}
				
				//extract the json from the url
				URL u = new URL(url);
				JSONTokener tk = new JSONTokener(u);
				JSONObject obj = (JSONObject) tk.nextValue(); 
				
				//find the navControl section, then go through all of the subcategories within the json
				if(obj.has("navControl"))
				{
					JSONObject navControl = obj.getJSONObject("navControl");
					Iterator i = navControl.keys();
					while (i.hasNext())
					{
						Object o = i.next();
						// Only navControl keys starting with " > " count as subcategories.
						// substring(2) keeps the space after the marker, so " > Jerseys" is shown
						// as " Jerseys" and stored under "Jerseys" after HTML decoding and trim.
						if( o.toString().startsWith(" > ") )
						{
							//add the subcategory to the array
							unsortedItems.add(o.toString().substring(2));
							// These maps are never cleared, so entries from earlier expansions
							// stay. A name that appears under two leagues keeps whichever league
							// was fetched last.
							urls.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), navControl.getString(o.toString()).replaceAll(" ", "+"));
							categories.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), cat);
						}
					}
					// Subcategories are shown alphabetically. A "(None)" row stands in when the
					// response has no usable keys.
					if(unsortedItems.size() > 0)
					{
						//sort the array for alphabetized listview
						Collections.sort(unsortedItems);
					
						//add the subcategory to the listview
						for (int x = 0; x < unsortedItems.size(); x++)
							sortedItems.add(Html.fromHtml("		" + unsortedItems.get(x)));
					}
					else
					{
						sortedItems.add(Html.fromHtml("		(None)"));
					}
					
					
				}
				else
					sortedItems.add(Html.fromHtml("		(None)"));
					
			} catch (Exception e) { Log.i("error",e.toString());}
		}
		
		
	}
	
	/**
	 * The store choice lives in static fields of FilteredItemsDisplayActivity and can change while
	 * this screen is paused, so the title is recomputed on each resume.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping FinishLine.com");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        urls = new HashMap<String,String>();
        categories = new HashMap<String, String>();
        setContentView(R.layout.main2);
        lvw = (ListView) findViewById(R.id.ListView01);
        title = (TextView)findViewById(R.id.TitleBar);
        if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping FinishLine.com");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);  
        // The list is static because the static adapter reads it directly. It must exist before
        // the adapter is attached and before populateItems runs.
        sortedItems = new ArrayList<Spanned>();
        	
        adaptere = new EfficientAdapter(this);
        
        lvw.setAdapter(adaptere);
        
        populateItems(expandedIndex);
        
        
        lvw.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// toString drops the bold markup, so a header row yields plain "MLB" and so on for
				// getIndex.
				int indexExpanded = getIndex(sortedItems.get(position).toString());
				
				
				// Subcategory rows exist only while a category is expanded, so their -1 never
				// equals expandedIndex here.
				if (indexExpanded == expandedIndex) //if the user clicked the highlighted item, collapse the listview for the item
				{
					expandedIndex = -1;
					populateItems(expandedIndex);
				}
				else if (indexExpanded >= 0 && indexExpanded <= 4) //if the user clicked a main category, expand that item and show the subcategories
				{
					expandedIndex = indexExpanded;
					populateItems(expandedIndex);
				}
				// The "(None)" row has no list to open.
				else if (urls.containsKey(sortedItems.get(position).toString().trim())) //if a subcategory is selected, do the appropriate modifications to the parameters in FilteredItemsDisplayActivity and switch to that activity
				{
	        		Intent myIntent = new Intent(getParent(), FilteredItemsDisplayActivity.class);
	        	    // This assumes the screen is hosted inside a CatalogActivityGroup; the cast
	        	    // throws otherwise.
	        	    CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();
	        		String itemsUrl = selectURL(position);
	        		FilteredItemsDisplayActivity.url = itemsUrl;
	        		FilteredItemsDisplayActivity.urlBeforeFilters = itemsUrl;
	        		FilteredItemsDisplayActivity.resetArrays();
	        		
	        		String s = sortedItems.get(position).toString().trim();
	        		
	        		
	        		// The category label is built from the stored prefix and the name, for example
	        		// "NFL | " + "Jerseys".
	        		FilteredItemsDisplayActivity.Category = categories.get(s)+ s;
	        		

	             	FilterParameters.clearFilters();
	        	    System.out.println("launching new activity");
	        		parentActivity.startChildActivity( "FilteredItemsDisplayActivity" , myIntent);
				}
			}	
        });
        
    }
    
    public String selectURL(int position)
    {
    	//select the URL from the items in the list
    	String s = sortedItems.get(position).toString();
    	
    	// Removing "amp;" turns each "&amp;" in the stored path into "&". Spaces were already
    	// turned into "+" when the path was stored.
    	String addr = "http://" + server + "/" + urls.get(s.trim()).replaceAll("amp;", "") + "&Ns=P_SalePrice|1&Nu=P_ProductID";       	
    	System.out.println(addr);
    	return addr;
    }
    
    /**
     * Static nested adapter that reads the outer static sortedItems, so it always shows the
     * current contents of that list. getItem returns the position, not the row text.
     */
    private static class EfficientAdapter extends BaseAdapter 
    {
		private LayoutInflater mInflater;

		
		public EfficientAdapter(Context context) 
		{
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() 
		{
			return sortedItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
            ViewHolder holder;
            
            // Rows are recycled. The TextView is looked up once per new row and cached in the tag.
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.listview, null);
                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.TextView02);
                convertView.setTag(holder); 
                convertView.setBackgroundResource(R.layout.listviewgradient);
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(sortedItems.get(position));
            
            return convertView;
		}
    
	    	static class ViewHolder 
	    	{
	    		TextView text;
	    	}
    }
}
