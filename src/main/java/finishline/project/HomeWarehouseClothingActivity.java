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

/**
 * Clothing menu with three bold headers. At most one header is expanded at a time, and its
 * subcategories are fetched from the server.
 */
public class HomeWarehouseClothingActivity extends Activity {
    ArrayAdapter<Spanned> adapter;
    EfficientAdapter adaptere;
	//These are the results that get fed to the listview for the end user to see
	static ArrayList<Spanned> sortedItems;
	//expandedIndex = -1 means no item has been expanded
    int expandedIndex = -1;
    ListView lvw;
    String server = "m.finishline.com";
    HashMap<String,String> urls;
    HashMap<String, String> categories;
    TextView title;
    
    //This function returns the index for the string passed to it. Used for expanding items
    public static int getIndex( String passedItem )
    {
    	//Check for every clothing item, if we don't get  a match, -1 which is invalid is returned
    	if(passedItem.equals("Men's Clothing") )
    		return(0);
    	if(passedItem.equals("Women's Clothing") )
    		return 1;
    		
    	if(passedItem.equals("Also Available") )
    		return 2;

    	return -1;
    	
    }
    
    public void populateItems(final int expandedIndex)
    {
    	// Rebuilds the whole list. Each header is followed by its subcategories only when it is
    	// the expanded one, so with -1 only the three headers appear.
    	// The catalog is asked off the main thread: the rows are built in a list of their own,
    	// which replaces the shown one on the main thread once it is complete.
    	new AsyncTask<Object, Object, ArrayList<Spanned>>() {
    	protected ArrayList<Spanned> doInBackground(Object... none) {
    	ArrayList<Spanned> sortedItems = new ArrayList<Spanned>();
    	sortedItems.clear();
    	sortedItems.add(Html.fromHtml("<B>Men's Clothing</B>"));
    	addSubcategory(0,expandedIndex,sortedItems);
    	sortedItems.add(Html.fromHtml("<B>Women's Clothing</B>"));
    	addSubcategory(1,expandedIndex,sortedItems);
    	sortedItems.add(Html.fromHtml("<B>Also Available</B>"));
    	addSubcategory(2,expandedIndex,sortedItems);
    	return sortedItems;
    	}
    	protected void onPostExecute(ArrayList<Spanned> rows) {
    	sortedItems = rows;
    	adaptere.notifyDataSetChanged();
    	}
    	}.execute();
    	
    }
    
    public void addSubcategory(int sub,int expandedIndex,ArrayList<Spanned> sortedItems)
    {
    	String jsonUrl = "http://"+server+"/controller?d=json";	
    	String category="";
    	
    	// Any other section, or -1, adds no rows and makes no request.
    	if(expandedIndex == sub) //load subcategories for this
    	{
	    	switch(sub)
			{
			case 0:
				jsonUrl = jsonUrl + "&Ne=5001928&N=5001929";
				category = category + "Men's Clothing | ";
				
				break;
			case 1:
				jsonUrl = jsonUrl + "&Ne=5001928&N=5001930";
				category = category + "Women's Clothing | ";
				
				break;
			case 2:
				jsonUrl = jsonUrl + "&Ne=5001928&N=5002042";
				category = category + "Clothing | ";
				
				break;
			}
	    	try
			{
				ArrayList<String> unsortedItems = new ArrayList<String>();

				
				if(!FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
					if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
						// Limits results to one store. For example, store ID 12 gives
						// "&Nf=P_Store_12|BTWN+1+1".
						jsonUrl = jsonUrl + "&Nf=P_Store_" + FilteredItemsDisplayActivity.storeID + "|BTWN+1+1";
					}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
						jsonUrl = jsonUrl + "&Nf=P_Store_" + FilteredItemsDisplayActivity.thisStoreID + "|BTWN+1+1";
					}
				}
				URL url = new URL(jsonUrl);
				JSONTokener tokener = new JSONTokener(url);
				JSONObject json = (JSONObject) tokener.nextValue();
				JSONObject navControl = json.getJSONObject("navControl");
				
				Iterator<?> keys = navControl.keys();
				
				// JSONObject key order is not defined, hence the sort below.
				while(keys.hasNext() )
				{
					Object key = keys.next();
					
					// Only keys that start with " > " are subcategories. substring(2) keeps the
					// leading space, so " > Shirts" gives " Shirts", stored under the trimmed key
					// "Shirts", decoded from HTML as the row shows it.
					if( key.toString().startsWith(" > "))
					{
						unsortedItems.add(key.toString().substring(2));
						// Spaces in the stored URL become '+'. A name seen again, in this or
						// another section, overwrites the earlier URL and prefix, because the maps
						// are never cleared.
						urls.put(Html.fromHtml(unsortedItems.get(unsortedItems.size() - 1)).toString().trim(), navControl.getString(key.toString()).replaceAll(" ", "+"));
						
						//remember the category prefix shown for this subcategory
						categories.put(Html.fromHtml(unsortedItems.get(unsortedItems.size() - 1)).toString().trim(), category);
					}
					
				}
				Collections.sort(unsortedItems);
				
				for(int x = 0; x < unsortedItems.size(); x++ )
				{
					// The "\t\t" prefix indents the row and keeps getIndex from matching it as a
					// header.
					sortedItems.add(Html.fromHtml("\t\t" + unsortedItems.get(x)));
				}

			
			}
			catch(Exception e)
			{
				// On any failure the header stays in the list with nothing under it.
				Log.i("error", e.toString());
			}
			
    	}
    }
    
    public void onResume(){
    	super.onResume();
    	if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
			title.setText("Shopping FinishLine.com");
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);
		}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = new HashMap<String, String>();
        categories = new HashMap<String, String>();
        setContentView(R.layout.main2);
        lvw = (ListView)findViewById(R.id.ListView01);
        
        title = (TextView) findViewById(R.id.TitleBar);
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
			title.setText("Shopping FinishLine.com");
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);
		}
        sortedItems = new ArrayList<Spanned>();
        adaptere = new EfficientAdapter(this);
    	lvw.setAdapter(adaptere);
    	populateItems(expandedIndex);
        lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?> parent, View v, int position,
        			long id)
        	{
        		int indexExpanded = getIndex(sortedItems.get( position ).toString() );
        		// Subcategory rows exist only while a header is expanded, so a -1 from getIndex
        		// never equals expandedIndex here.
        		if( indexExpanded == expandedIndex )//item clicked is an expanded thing, so we want to collapse it
        		{
        			expandedIndex =  -1;
        			populateItems(expandedIndex);
        		}
        		else if( indexExpanded >= 0 && indexExpanded <= 2)//item clicked is a navbar header which is not expanded, so we want to expand it
        		{
        			expandedIndex =  indexExpanded;
        			populateItems(expandedIndex);
        		}
        		else {//clicked an actual item, go to it!
        			//grab the parent group
        		      Intent myIntent = new Intent(HomeWarehouseClothingActivity.this.getParent(), FilteredItemsDisplayActivity.class);
        		      CatalogActivityGroup parentActivity;
        		      parentActivity = (CatalogActivityGroup)HomeWarehouseClothingActivity.this.getParent();
        		      
        		      //fill in the filteredcategorydisplayactivity data
        		      String itemsUrl = selectURL(position);
        		      FilteredItemsDisplayActivity.url=itemsUrl;
        		      FilteredItemsDisplayActivity.urlBeforeFilters=itemsUrl;
        		      FilteredItemsDisplayActivity.resetArrays();
        		      String subcategory = sortedItems.get(position).toString().trim();
        		      // For example, "Men's Clothing | " plus "Shirts" gives "Men's Clothing |
        		      // Shirts".
        		      FilteredItemsDisplayActivity.Category=categories.get(subcategory) + subcategory;//premade string so i don't need to re-add each category
        		    
        		      FilterParameters.clearFilters();//empty the filters
        		      System.out.println("launching new activity");
        		      //launch the new child activity
        		      parentActivity.startChildActivity("FilteredItemsDisplayActivity", myIntent);
        		}
        			
        	}
        });
        
        
    }
    
    public String selectURL(int position)
    {
    	// Looks up the trimmed row text, and a row with no stored URL throws NullPointerException.
    	// Removing "amp;" turns "&amp;" into "&". Then Ns=P_SalePrice|1 and Nu=P_ProductID are
    	// appended.
    	String selection = sortedItems.get(position).toString();
    	String addr = "http://"+server+"/" +  urls.get(selection.trim()).replaceAll("amp;", "") + "&Ns=P_SalePrice|1&Nu=P_ProductID";
    	System.out.println(addr);
		return addr;
    
    }
    private static class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of entries
         * in our array.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return sortedItems.size();
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            // Returns the position, not the row text. The click handler reads sortedItems
            // directly.
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // A row is inflated only when ListView offers no recycled one. Recycled rows keep
                // their holder and background.
                convertView = mInflater.inflate(R.layout.listview, null); //row is layout defined  in xml
                

                // Creates a ViewHolder and stores a reference to the child view
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.TextView02);
                convertView.setTag(holder);

                convertView.setBackgroundResource(R.layout.listviewgradient);
                
            } else {
                // Get the ViewHolder back to get fast access to the TextView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.text.setText(sortedItems.get(position));
           
            return convertView;
        }

        static class ViewHolder {
            TextView text;
        }
    }
}
