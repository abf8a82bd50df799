/*
 * Shows a product list and a featured-product gallery for one search URL, with a dialog that
 * narrows the search by brand, color, size and price. Loading runs in stages: JSONParseText
 * fetches and parses the JSON page in the background and builds the row lists. The handler then
 * starts JSONParseImages, which reparses the same text for featured products and starts one
 * DownloadImageTask per row thumbnail, and each stage posts to the handler so both adapters
 * refresh on the main thread. Rows live in static parallel lists that resetArrays swaps for new
 * ones, and the flags sequence, loadMoreItems, loadFeaturedProducts and stopLoadingImages decide
 * whether a load restarts, appends a page or drops late image results. onPause empties the lists
 * and stops downloads, onResume reloads, and a tap opens the product in WebViewActivity through
 * the parent CatalogActivityGroup or fetches the next page.
 */
package finishline.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json2.JSONArray;
import org.json2.JSONException;
import org.json2.JSONObject;
import org.json2.JSONTokener;

public class FilteredItemsDisplayActivity extends Activity implements Runnable{

	/**
	 * Host used for every search, filter and image request, and for the product page opened on a
	 * tap.
	 */
	String server = "m.finishline.com";
	/**
	 * Shared by both background fetches; each assigns the URL it is about to open just before
	 * opening it.
	 */
	URL l; 
	String str; 
	/**
	 * Raw response text of the last list load, with tags stripped; JSONParseImages parses it again
	 * instead of fetching a second time.
	 */
	String js = "";
	/**
	 * Both arrays are reassigned by each parse, and set to null when the key is missing or the
	 * parse fails.
	 */
	JSONArray matchingRecList;
	JSONArray featuredProducts;
	
	//NOW TO DECLARE ALL THE VIEWS
	ListView lvw;
	Gallery featuredShoesGallery;
	ImageView featuredShoesImage;
	ImageAdapter adapterImage;
	EfficientAdapter adapterEfficent;
	ProgressDialog loading;
	Button btnBrands;
	Button btnSize;
	Button btnColor;
	Button btnPrice;
	LinearLayout featuredShoeLayout;
	int featuredShoeVisibility = View.VISIBLE;
	/**
	 * Load stage: -1 before any load, 0 once row text is in place and images have not been
	 * started, 1 once JSONParseImages has been started for that load.
	 */
	int sequence = -1;
	ArrayList<String> unsortedItems;
	ArrayList<Spanned> sortedItems;
	
	//TO KEEP TRACK OF THE FILTERS
	static public String storeID = "None";
	static public String storeName = "None";
	static public String thisStoreID = "None";
	static public String thisStoreName = "None";
	static public String SiteorMyStoreorThisStore = "Site";
	static public String Category = "";
	/**
	 * Current search URL without the store clause; urlBeforeFilters is what Clear Filter restores
	 * it to.
	 */
	static public String url;
	static public String urlBeforeFilters;
	
	/**
	 * When set, onResume hands over to HomeWarehouseActivity in the parent group and clears the
	 * flag.
	 */
	public static boolean reload = false;
	public static boolean created = false;
	public static boolean showingFilterDialog = false;
	
	/**
	 * Parallel row lists: index i in each is one list row, and DownloadImageTask writes
	 * shoeThumbnailsDrawable by that index. They are static so the static EfficientAdapter can
	 * read them.
	 */
	private static ArrayList<String> shoeNames = new ArrayList<String>();
	private static ArrayList<Spanned> shoePrices = new ArrayList<Spanned>();
	private static ArrayList<String> shoeURL = new ArrayList<String>();
	
	/**
	 * Featured lists are also parallel: a gallery tap at position i opens featuredThumbnailsURL at
	 * i.
	 */
	private static ArrayList<Drawable> shoeThumbnailsDrawable = new ArrayList<Drawable>();
	private static ArrayList<String> shoeThumbnails = new ArrayList<String>();
	private static ArrayList<Drawable> featuredThumbnailsDrawable = new ArrayList<Drawable>();
	private static ArrayList<String> featuredThumbnailsURL = new ArrayList<String>();
	/**
	 * Gallery index to scroll to on the next refresh; 0 means leave the selection alone.
	 */
	private int setSelection = 0;
	/**
	 * The three filter lists are parallel and must grow and shrink together, because FilterAdapter
	 * and the click handler index them by the same position.
	 */
	static final ArrayList<String> filterValues = new ArrayList<String>();
	static final ArrayList<Boolean> filterValuesSelected = new ArrayList<Boolean>();
	final ArrayList<String> filterValuesURL = new ArrayList<String>();
	
	//FOR LOADING MORE ITEMS
	private boolean loadMoreItems = false;
	/**
	 * False only while a "Next" page is loading, so featured products are not added to the gallery
	 * again.
	 */
	private boolean loadFeaturedProducts = true;
	/**
	 * Set by JSONParseText when the server reports more records than the rows now held.
	 */
	private boolean displayAddMoreItems = false;

	//TO CANCEL IMAGE LOAD IN CASE IT GETS STUCK IN THREADS
	private boolean stopLoadingImages = false;
	/**
	 * imagesToLoad is set to -1 once the last thumbnail arrives, so later completions can never
	 * match it again.
	 */
	private int imagesLoaded = 0;
	private int imagesToLoad = 0;
	
	/**
	 * Guards that keep a second filter dialog, or a second value picker, from opening on top of
	 * the first.
	 */
	boolean showingDialog = false;
	boolean showingSubDialog = false;

	
	/**
	 * Downloads and decodes one image in the calling thread. Any failure returns null, and the
	 * list then shows the loading image for that row.
	 */
	private Drawable urltoimage(String url)
	{
	    Drawable d = null;

	    try{
	        InputStream in = (InputStream)new URL(url).getContent();
	        // If decoding yields null, the following setDither call throws and is caught, so the
	        // result is null as well.
	        d = Drawable.createFromStream(in, "src name");
	        in.close();
	        d.setDither(true);
	    }
	    catch (Exception exc)
	    {
	     System.out.println("Exc="+exc);
	     d = null;
	    }

	    return d;
	}


	@Override
    public void onResume() {
		super.onResume();
		
		System.out.println("On Resume");
				
		// The reload flag is set outside this class; after handing over, the rest of onResume
		// still runs.
		if(reload)
		{
			reload = false;
			Intent i = new Intent(getParent(),HomeWarehouseActivity.class);
			CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();			
			parentActivity.startChildActivity("HomeWarehouseActivity", i);
		}
		// Every resume reloads from scratch: onPause has emptied the lists, so keeping them with
		// loadMoreItems true still starts from zero rows.
		loading.show();
		adapterEfficent.notifyDataSetChanged();
		adapterImage.notifyDataSetChanged();
		
		sequence=0;
		loadMoreItems = true;
		loadFeaturedProducts = true;
		stopLoadingImages = false;
		// The argument is an Integer, so JSONParseText ignores it and loads from the stored url.
		new JSONParseText().execute(0);		
	}   

	@Override
    public void onPause() {
        super.onPause();
		System.out.println("Paused...");
		
		// Pending downloads see this flag and skip their work; the rows are released and onResume
		// rebuilds them.
		stopLoadingImages = true;
		System.out.println("*********** NOT Clear Filters 4");

		resetArrays();
    }
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
			
		System.out.println("On Create");
        super.onCreate(savedInstanceState);
        
        //THIS IS TO TELL IT THAT THIS IS THE FIRST TIME THIS IS CREATED
        created = true;
        loadFeaturedProducts = true;
        stopLoadingImages = false;
              
        setContentView(R.layout.main3);
        featuredShoeLayout = (LinearLayout)findViewById(R.id.gall);
        
        TextView t = (TextView)findViewById(R.id.TitleBar);
        // Three separate checks; a value other than these three leaves the title from the layout.
        if (SiteorMyStoreorThisStore.equals("Site"))
        	t.setText("Shopping FinishLine.com\n" + Category);
        if (SiteorMyStoreorThisStore.equals("MyStore"))
        	t.setText("Shopping FinishLine at \n" + storeName);
        if (SiteorMyStoreorThisStore.equals("ThisStore"))
        	t.setText("Shopping FinishLine at \n" + thisStoreName);
        
        lvw = (ListView)findViewById(R.id.ListView01);
        adapterEfficent = new EfficientAdapter(this);
        lvw.setAdapter(adapterEfficent);
        lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		  
          		Intent myIntent = new Intent(getParent(), WebViewActivity.class);
          	
                CatalogActivityGroup parentActivity = (CatalogActivityGroup) getParent();
                	
                String u = "0";
                try{
                	// A missing row or a null entry leaves u as "0", which the checks below
                	// ignore.
                	u = shoeURL.get(position).toString();
                } catch (Exception e)
                {}
            	
                //THE "VIEW ADDITIONAL ITEMS" ROW WAS CLICKED: LOAD THE NEXT PAGE
                if(u.equals("Next"))
                {
                	// The last row is the "View Additional Items" row, so size counts the product
                	// rows. With 20 products plus that row, size is 20, index 20 is removed from
                	// all five lists, and "&Nao=20" is appended.
                	int size = shoeNames.size()-1;
                	shoeURL.remove(size);
					shoePrices.remove(size);
					shoeThumbnails.remove(size);
					shoeThumbnailsDrawable.remove(size);
					shoeNames.remove(size);
					
					adapterEfficent.notifyDataSetChanged();
					adapterImage.notifyDataSetChanged();
					
            		// Featured products are only added while this is true, so appending a page
            		// does not add the gallery items again. A fresh load sets it again.
            		loadFeaturedProducts = false;
					// The paged URL goes to the task as its parameter, so url is put back at once
					// and stays the base that the next page is built from.
					String urlbackup = url;
					url = url + "&Nao=" + String.valueOf(size);
					System.out.println(url);
					sequence=0;
					// Keeps the rows already loaded, so the new page is appended after them.
					loadMoreItems = true;
					loading.show();
					new JSONParseText().execute(url);
					url = urlbackup;
                }
                else if(!u.equals("0"))
                {
                		
						// Pending thumbnail downloads are told to skip, and the rows are released
						// before leaving the list.
						stopLoadingImages = true;                		
						resetArrays();
                		
                		// Stored URLs contain "&amp;", and removing "amp;" turns each into a plain
                		// "&".
                		u = u.replace("amp;", "");
                		// The product page is passed through WebViewActivity's static URL field,
                		// set before the child activity starts.
                		WebViewActivity.URL = "http://" + server + "/" + u + "&d=ip&fromClient=true";
                		System.out.println(WebViewActivity.URL);
                		parentActivity.startChildActivity("WebViewActivity", myIntent);            				
                }
            	
            }});		
        
        adapterImage = new ImageAdapter(this,featuredThumbnailsDrawable);
        featuredShoesGallery = (Gallery) findViewById(R.id.featuredshoegallery);
        featuredShoesGallery.setAdapter(adapterImage);
        featuredShoesGallery.setScrollBarStyle(2);
        
        featuredShoesGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            		Intent myIntent = new Intent(getParent(), WebViewActivity.class);
                	
                    CatalogActivityGroup parentActivity = (CatalogActivityGroup) getParent();
                	
                    
                    try{
                    	// A position past the list end throws and is caught, so the tap does
                    	// nothing.
                    	String u = featuredThumbnailsURL.get(position);
                    	
                    	stopLoadingImages = true;
                    	
                    	resetArrays();
                    	
                    	System.out.println("Clearing Filters 2");
                    	u = u.replace("amp;", "");
                    	WebViewActivity.URL = "http://" + server + "/" + u + "&d=ip&fromClient=true";
                    	System.out.println(WebViewActivity.URL);
                    	parentActivity.startChildActivity("WebViewActivity", myIntent);            				
                    	
                    } catch(Exception e)
                    {
                    	
                    }
                }
            });		        
        
        featuredShoesImage = (ImageView)findViewById(R.id.FeaturedProducts);
        featuredShoesImage.setImageResource(R.drawable.featuredbg15empty);
        // The featured strip stays hidden until a load finds featured products.
        featuredShoeLayout.setVisibility(featuredShoeLayout.GONE);
        featuredShoesGallery.setVisibility(featuredShoesGallery.GONE);
        
        Button filterbutton = (Button)findViewById(R.id.toprightbutton);
        filterbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// showingDialog is cleared again by cancel, Clear Filter and Apply Filter.
            	if(!showingDialog)
            	{
            		filterButton();
            	}
            }
          });
        
        //THE DATA ITSELF IS LOADED IN ONRESUME()
        loading = ProgressDialog.show(getParent(), "", "Loading. Please wait...", true);
        sequence = 0;
	}
	
	public void filterButton()
	{
		showingDialog = true;

    	AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
    	LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Labels are 75 pixels wide with 6 pixel side margins and buttons 250 pixels wide, so the
    	// four rows line up.
    	LinearLayout.LayoutParams pTxt = new LinearLayout.LayoutParams(75, LinearLayout.LayoutParams.WRAP_CONTENT);
    	pTxt.leftMargin = 6;
    	pTxt.rightMargin = 6;
    	LinearLayout.LayoutParams pBtn = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	LinearLayout alvw = new LinearLayout(getParent());
    	LinearLayout alvw1 = new LinearLayout(getParent());
    	LinearLayout alvw2 = new LinearLayout(getParent());
    	LinearLayout alvw3 = new LinearLayout(getParent());
    	LinearLayout alvw4 = new LinearLayout(getParent());
    	
    	TextView txtBrands = new TextView(getParent());
    	btnBrands = new Button(getParent());
    	
    	TextView txtColor = new TextView(getParent());
    	btnColor = new Button(getParent());
    	
    	TextView txtSize = new TextView(getParent());
    	btnSize = new Button(getParent());
    	
    	TextView txtPrice = new TextView(getParent());
    	btnPrice = new Button(getParent());
    	
    	alvw.setLayoutParams(p3);
    	alvw.setOrientation(LinearLayout.VERTICAL);
    	
    	alvw1.setLayoutParams(p3);
    	alvw1.setOrientation(LinearLayout.HORIZONTAL);
    	alvw2.setLayoutParams(p3);
    	alvw2.setOrientation(LinearLayout.HORIZONTAL);
    	alvw3.setLayoutParams(p3);
    	alvw3.setOrientation(LinearLayout.HORIZONTAL);
    	alvw4.setLayoutParams(p3);
    	alvw4.setOrientation(LinearLayout.HORIZONTAL);
    	
    	txtBrands.setText("Brand:");
    	txtBrands.setLayoutParams(pTxt);
    	
    	// Each button shows the value currently chosen for its kind, as held by FilterParameters.
    	btnBrands.setText(FilterParameters.Brand);
    	btnBrands.setLayoutParams(pBtn);    

    	txtColor.setText("Color:");
    	txtColor.setLayoutParams(pTxt);

    	btnColor.setText(FilterParameters.Color);
    	btnColor.setLayoutParams(pBtn);    
    	
    	txtSize.setText("Size:");
    	txtSize.setLayoutParams(pTxt);

    	btnSize.setText(FilterParameters.Size);
    	btnSize.setLayoutParams(pBtn);    	
    	
    	txtPrice.setText("Price:\t\t");
    	txtPrice.setLayoutParams(pTxt);

    	
    	btnPrice.setText(FilterParameters.Price);
    	btnPrice.setLayoutParams(pBtn);    	
    	
    	// A kind that already has a value is locked, so each kind can be set once until Clear
    	// Filter enables all four again.
    	if (!FilterParameters.Price.equals("(None Selected)"))
    		btnPrice.setEnabled(false);
    	if (!FilterParameters.Brand.equals("(None Selected)"))
    		btnBrands.setEnabled(false);
    	if (!FilterParameters.Size.equals("(None Selected)"))
    		btnSize.setEnabled(false);
    	if (!FilterParameters.Color.equals("(None Selected)"))
    		btnColor.setEnabled(false);
		
    	alvw1.addView(txtBrands);
    	alvw1.addView(btnBrands);
    	
    	alvw2.addView(txtColor);
    	alvw2.addView(btnColor);
    	
    	alvw3.addView(txtSize);
    	alvw3.addView(btnSize);
	
    	alvw4.addView(txtPrice);
    	alvw4.addView(btnPrice);
    	
    	alvw.addView(alvw1);
    	alvw.addView(alvw2);
    	alvw.addView(alvw3);
    	alvw.addView(alvw4);
    	dialog.setView(alvw);
    	
    	dialog.setIcon(R.drawable.flmarker);
		// Dismissing with back only clears the guard; filters stay as they were and nothing
		// reloads.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 

            public void onCancel(DialogInterface di) {
            	showingDialog = false;
            }
		}) ;
		
    	dialog.setTitle("Filter");
    	dialog.setMessage(Category + ":");
    	dialog.setNegativeButton("Clear Filter", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		System.out.println("Clearing Filters");
    		System.out.println("Clearing Filters 3");
    		// Clears the chosen values, unlocks the buttons and reloads from the URL saved before
    		// any filter was applied.
    		FilterParameters.clearFilters();    
    		btnBrands.setEnabled(true);
    		btnColor.setEnabled(true);
    		btnSize.setEnabled(true);
    		btnPrice.setEnabled(true);
    		
    		url = urlBeforeFilters;
    		System.out.println("New URL after clearing: " + url);
    		// Lists are emptied and the adapters told before the load, so the old rows vanish
    		// while the new page is fetched.
    		resetArrays();
    		adapterEfficent.notifyDataSetChanged();
    		adapterImage.notifyDataSetChanged();

    		sequence = 0;
    		loadMoreItems = true;
    		loadFeaturedProducts = true;
			loading.show();
    		new JSONParseText().execute(0);
    		showingDialog = false;
    	}
    	});
    	dialog.setPositiveButton("Apply Filter", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		// url was already set by the value picker's Accept, so this reloads the page from the
    		// filtered URL.
    		resetArrays();
    		adapterEfficent.notifyDataSetChanged();
    		adapterImage.notifyDataSetChanged();
    		
    		sequence = 0;
    		loadMoreItems = true;
    		loadFeaturedProducts = true;
			loading.show();
    		new JSONParseText().execute(0);
    		showingDialog = false;
    		}
    	});
    	
    	// Each of the four buttons opens the value picker for its kind, under the showingSubDialog
    	// guard.
    	btnBrands.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (!showingSubDialog)
				{
					showingSubDialog = true;
					subFilterButton("Brand", "Select a brand to filter...");
				}
            }
          });
    	
    	btnSize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (!showingSubDialog)
				{
					showingSubDialog = true;
					subFilterButton("Size", "Select a size to filter...");
				}
            }
          });
    	
    	btnColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (!showingSubDialog)
				{
					showingSubDialog = true;
					subFilterButton("Color", "Select a color to filter...");
				}
            }
          });
    	
    	btnPrice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (!showingSubDialog)
				{
					showingSubDialog = true;
					subFilterButton("Price", "Select a price to filter...");    		
				}
            }
          });
    	
    	dialog.show();
	}
	
	/**
	 * Fetches the possible values of one filter kind and shows them in a single-choice list. It
	 * first loads the current search to find the link for this kind under navControl, then loads
	 * that link and lists its values, and the dialog is built only after both fetches finish.
	 */
	private void subFilterButton(final String title, String message)
	{
		Toast.makeText(getParent(), "Please wait while the filters are loaded...", Toast.LENGTH_SHORT).show();
		
		// The three lists are cleared together, and every add below adds to all three, keeping
		// their indexes aligned.
		filterValues.clear();
		filterValuesURL.clear();
		filterValuesSelected.clear();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
    	dialog.setIcon(R.drawable.flmarker);
    	dialog.setTitle(title);
    	dialog.setMessage(message);
    	
    	ListView lv1 = new ListView(getParent());
    	
    	// The store clause is added here too, so the filter values are those available in the
    	// chosen store.
    	String url2 = url;
		
		if (SiteorMyStoreorThisStore.equals("MyStore"))
		{
			url2 = url2 + "&Nf=P_Store_" + storeID + "|BTWN+1+1";
			
		}	
		else if (SiteorMyStoreorThisStore.equals("ThisStore"))
		{
			url2 = url2 + "&Nf=P_Store_" + thisStoreID + "|BTWN+1+1";
			
		}	
		
		// Seeds FilterParameters.url with this base; Accept later copies FilterParameters.url back
		// into url.
		FilterParameters.url = url2;
    	
    	//PREPARING FILTER
    	filterValues.add("(None Selected)");
    	filterValuesURL.add(url2.replace("http://" + server + "/", ""));
    	filterValuesSelected.add(false);
    	
    	// The value lists are fetched off the main thread; the dialog is built on it once they are in.
    	new AsyncTask<Object, Object, Object>() {
    	protected Object doInBackground(Object... params) {
    	// The base URL arrives as the task parameter, the same url2 built above.
    	String url2 = (String) params[0];
    	try
		{
    		l = new URL(url2);
			System.out.println("URL for subFilter: " + url2);
		} catch (MalformedURLException e1) {

			System.out.println("Cant retreive URL");
			e1.printStackTrace();
		}
    	
		BufferedReader in2 = null;
		try {
			
			//WILL FIND THE NAVCONTROL FOR THIS
			in2 = new BufferedReader(
			new InputStreamReader(l.openStream()));
			String js2 = "";
			String line2;
			while ((line2 = in2.readLine()) != null) {
	              // each line is part of the json output
				js2+=line2;
	        }
			in2.close();
			// Removes anything between angle brackets so only the JSON remains; for example
			// "<b>x</b>" becomes "x".
			js2= js2.replaceAll("\\<.*?>","");
			JSONObject object1 = (JSONObject) new JSONTokener(js2).nextValue();
			// navControl maps selector names to link paths; the entry whose name equals title,
			// such as "Brand", gives the page listing that kind's values.
			JSONObject nc1 = object1.getJSONObject("navControl");
			String[] names1 = nc1.getNames(nc1);
			
			//WILL FIND THE SELECTOR FOR THIS TITLE AND LIST ALL ITS VALUES
			for (int y = 0;y<names1.length;y++)
				if (names1[y].equals(title))
				{
					String url3 = "http://" + server + "/" + nc1.getString(names1[y]);
					// Server links hold "&amp;" and may hold spaces; removing "amp;" and encoding
					// spaces as %20 makes them openable.
					url3 = url3.replace("amp;", "");
					url3 = url3.replace(" ", "%20");
					System.out.println("URL to retreive the " + title + "s: " + url3);
					try {
						l = new URL(url3);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
			
					BufferedReader in3 = null;
					in3 = new BufferedReader(
					new InputStreamReader(l.openStream()));
					String js3 = "";
					String line3;
					while ((line3 = in3.readLine()) != null) {
			              // each line is part of the json output
						js3+=line3;
					}
					in3.close();
					js3= js3.replaceAll("\\<.*?>","");
					try {
						JSONObject object = (JSONObject) new JSONTokener(js3).nextValue();
						JSONObject nc = object.getJSONObject("navControl");
						String[] names = nc.getNames(nc);
						
						// Price and size names use their own comparators; other kinds sort as
						// plain strings.
						if (title.equals("Price"))
						{
							Arrays.sort(names, CustomComparators.priceCompare);						
						}
						else if (title.equals("Size"))
						{
							Arrays.sort(names, CustomComparators.sizeCompare);																	
						}
						else
						{
							Arrays.sort(names);
						}
						
						for (int x = 0;x<names.length;x++)
						{
							// Only names starting with " > " are values. For example " > RED"
							// becomes " red" and then " Red", keeping its leading space.
							if (names[x].startsWith(" > "))
							{
								String nam = capitalizeFirstLetters(names[x].replace(" > ", " ").toLowerCase());
								filterValues.add(nam);
								filterValuesURL.add(nc.getString(names[x]));
								filterValuesSelected.add(false);
							}
						}
					} catch (JSONException je)
					{
						System.out.println(je.toString());
					} catch(Exception e)
					{System.out.println(e.toString());}
				}
        } catch(JSONException je)
		{
			System.out.println(je.toString());
		} catch (IOException e) {
				System.out.println(e.toString());
		}
    	return null;
    	}
    	protected void onPostExecute(Object none) {
        
		// Runs on the main thread after both fetches; the row whose text equals the value now held
		// for this kind gets the checkmark.
		for (int x = 0;x<filterValues.size();x++)
		{
			filterValuesSelected.set(x, false);
			if (filterValues.get(x).equals(FilterParameters.getParam(title)))
			{
				filterValuesSelected.set(x, true);
			}
		}
		
		
		final FilterAdapter arr = new FilterAdapter(getParent());
        lv1.setAdapter(arr);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  			  // Turns the stored link into an absolute URL, with "amp;" removed and spaces encoded
  			  // as %20.
  			  String u = "http://" + server + "/" + filterValuesURL.get(position).replace("amp;", "").replace(" ", "%20");
  			   for (int x = 0;x<filterValues.size();x++)
  			   {
  				  // Exactly one row is marked, the tapped one.
  				  filterValuesSelected.set(x, false);
  			   }
  			   filterValuesSelected.set(position, true);
  			   // The choice is recorded at once; Cancel undoes it through undoParam.
  			   FilterParameters.setParam(title, filterValues.get(position), u);
  			   arr.notifyDataSetChanged();
      	  }
        });
        
        dialog.setView(lv1);
        dialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
    		// Accept takes the URL FilterParameters now holds; the page reloads only when Apply
    		// Filter is pressed in the outer dialog.
    		url = FilterParameters.url;
    		System.out.println(url);
    		// The matching button shows the chosen value and is locked, like the check in
    		// filterButton.
    		if (title.equals("Brand"))
    		{
    			btnBrands.setText(FilterParameters.getParam(title));
    			btnBrands.setEnabled(false);
    		}
    		else if (title.equals("Size"))
    		{
    			btnSize.setText(FilterParameters.getParam(title));
    			btnSize.setEnabled(false);    			
    		}    			
    		else if (title.equals("Color"))
    		{
    			btnColor.setText(FilterParameters.getParam(title));
    			btnColor.setEnabled(false);    			
    		}    			
    		else if (title.equals("Price"))
    		{
    			btnPrice.setText(FilterParameters.getParam(title));
    			btnPrice.setEnabled(false);    			
    		}    			
    		
    		dialog.dismiss();
    		showingSubDialog = false;
    		}
    	});
    	dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		FilterParameters.undoParam(title);
    		dialog.dismiss();
    		showingSubDialog = false;
    		}
    	});
    	
    	dialog.show();
    	}
    	}.execute(url2);
	}
	
	/**
	 * Assigns a new empty list to each static field instead of clearing the old one. Anything
	 * still holding an old list, such as a DownloadImageTask's rows or a JSONParseText copy
	 * source, keeps it intact, and the identity check in DownloadImageTask notices the swap.
	 */
	public static void resetArrays()
	{
		shoeNames = new ArrayList<String>();
		shoeURL = new ArrayList<String>();
		shoePrices = new ArrayList<Spanned>();

		shoeThumbnailsDrawable = new ArrayList<Drawable>();
		shoeThumbnails = new ArrayList<String>();
		featuredThumbnailsDrawable = new ArrayList<Drawable>();
		featuredThumbnailsURL = new ArrayList<String>();
		
		shoeNames.clear();
		shoeURL.clear();
		shoePrices.clear();
		shoeThumbnailsDrawable.clear();
		shoeThumbnails.clear();
		featuredThumbnailsDrawable.clear();
		featuredThumbnailsURL.clear();		
		System.out.println("reset all arrays in resetArrays()");
	}		
	
	/**
	 * Lets this activity be posted as a Runnable; it just asks the handler for a refresh.
	 */
	public void run() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Created with the activity on the main thread, so background tasks reach the views by sending
	 * it messages.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Only the first message after a text load starts the image stage; later ones, one per
			// finished download, only refresh the views.
			if (sequence == 0)
			{				
				new JSONParseImages().execute(0);
				sequence=1;
			}
			
		    adapterEfficent.notifyDataSetChanged();
			adapterImage.notifyDataSetChanged();
			// featuredShoeVisibility holds a View constant; any value but VISIBLE hides the
			// featured strip.
			if (featuredShoeVisibility != View.VISIBLE)
			{
				featuredShoesImage.setImageResource(R.drawable.featuredbg15empty);
				featuredShoeLayout.setVisibility(featuredShoeLayout.GONE);
				featuredShoesGallery.setVisibility(featuredShoesGallery.GONE);

    			
			}
			else
			{
				featuredShoesImage.setImageResource(R.drawable.featuredbg15);
				featuredShoeLayout.setVisibility(featuredShoeLayout.VISIBLE);					
				featuredShoesGallery.setVisibility(featuredShoesGallery.VISIBLE);
    			// The gallery is scrolled once to the index JSONParseImages picked, then
    			// setSelection goes back to 0.
    			if (setSelection!=0)
    			{
    				featuredShoesGallery.setSelection(setSelection);
    				setSelection = 0;
    			}
			}

			
		}
	};
	
	/**
	 * Upper-cases the first character and every character that follows a non-letter, non-digit;
	 * for example "red/white" becomes "Red/White" and "a b" becomes "A B". An empty string is
	 * returned as is, and the length never changes, so the loop bounds stay valid.
	 */
	public static String capitalizeFirstLetters(String s) {
	    for (int i = 0; i < s.length(); i++) {
	        if (i == 0) {
	            s = String.format("%s%s", 
	                Character.toUpperCase(s.charAt(0)), 
	                s.substring(1));
	        }

	        if (!Character.isLetterOrDigit(s.charAt(i))) {
	            // A separator in the last position has nothing after it and is left alone.
	            if (i + 1 < s.length()) {
	                s = String.format("%s%s%s", 
	                    s.subSequence(0, i+1), 
	                    Character.toUpperCase(s.charAt(i+1)), 
	                    s.substring(i+2));
	            }
	        }
	    }
	    return s;
	}	
	
	/**
	 * Second load stage, started by the handler. It reparses the text JSONParseText stored in js,
	 * starts one download per row thumbnail, and fetches featured images one after another in its
	 * own thread before asking for a refresh.
	 */
	private class JSONParseImages extends AsyncTask<Object, Object, Object>
	{
        protected Object doInBackground(Object... params) {
            JSONObject object=null;
            try{
        	      // If js does not parse, object stays null, and the reads below throw and are
        	      // caught, leaving both arrays null.
        	      object = (JSONObject) new JSONTokener(js).nextValue();
            }catch(Exception e){
			       	System.out.println("Error loading JSONOBject: "+e.toString());
            }
            
            try {
            	
		            matchingRecList = object.getJSONArray("matchingRecList");
            }catch(Exception e)
            {
			       	System.out.println("Error loading matchingRecList: "+e.toString());
			       	matchingRecList = null;
            }
		    
		    try
		    {
		    	featuredProducts = object.getJSONArray("featuredProducts");
            }catch(Exception e)
            {
			       	System.out.println("Error loading featuredProducts: "+e.toString());
			       	featuredProducts = null;
            }
		    
		    try {
					System.out.println("now looping images");
					// Each task is created here, so it captures the thumbnail list as it is at
					// this moment, and it writes back at the index x.
					for(int x = 0; x<shoeThumbnails.size();x++)
					{						
						new DownloadImageTask().execute(shoeThumbnails.get(x), x);
					}
					System.out.println("now for featuredProducts...");

					if (featuredProducts != null)
					{
						for(int x = 0; x<featuredProducts.length();x++)
						{						
							String color = featuredProducts.getJSONObject(x).get("P_ColorID").toString().toLowerCase();
							String style = featuredProducts.getJSONObject(x).get("P_StyleID").toString().toLowerCase();
							// Featured images are downloaded synchronously in this thread, so the
							// gallery fills only once all of them are in.
							if (loadFeaturedProducts)
							{
								featuredThumbnailsDrawable.add(urltoimage("http://"+ server +"/image?file=http://www.finishline.com/images/products/dss" + style + "-" + color + "_fl.gif&width=120"));
								featuredThumbnailsURL.add(featuredProducts.getJSONObject(x).get("url").toString());
							}
						}
					}
					// Centers the featured gallery: 2 or 3 items select index 1, 4 select index 2,
					// and more than 4 select size/2, e.g. 7 items select 3. With 0 or 1 items it
					// stays 0.
					setSelection = 0;
					try{
					if (featuredThumbnailsDrawable.size()<=4)
					{
						System.out.println("Less than 4");
						
						if (featuredThumbnailsDrawable.size()==4)
							setSelection=2;
						if (featuredThumbnailsDrawable.size()==3)
							setSelection=1;
						if (featuredThumbnailsDrawable.size()==2)
							setSelection=1;
					}
					else
					{
						System.out.println("More than 4");
						setSelection = featuredThumbnailsDrawable.size()/2;
					}
					}
					catch (Exception e)
					{
						System.out.println(e.toString());
					}
					// With no featured links the strip is marked INVISIBLE, which the handler
					// turns into GONE for all three views.
					if(featuredThumbnailsURL.size()==0)
					{
						featuredShoeVisibility = View.INVISIBLE;
					}
					else
					{
						featuredShoeVisibility = View.VISIBLE;
					}
					System.out.println("success");
					// sequence is already 1 by now, so this message and the one below only refresh
					// the views.
					handler.sendEmptyMessage(0);
						
				} catch (JSONException e) {
		        e.printStackTrace();
		    }
			System.out.println("success images");	
			handler.sendEmptyMessage(0);
			return null;
    		
    	}
	}
	
	/**
	 * First load stage. It fetches the JSON page for the current or given URL, builds the row
	 * lists and reports how many thumbnails must arrive before the "View Additional Items" row can
	 * be added.
	 */
	private class JSONParseText extends AsyncTask<Object, Object, Object>
	{
        protected Object doInBackground(Object... params) {
        	
        	System.out.println("JSONPARSETEXT");
        	
        	// The rows are built in copies of the lists the adapters read; onPostExecute hands them
        	// over on the main thread.
        	ArrayList<String> shoeNames = new ArrayList<String>(FilteredItemsDisplayActivity.shoeNames);
        	ArrayList<String> shoeURL = new ArrayList<String>(FilteredItemsDisplayActivity.shoeURL);
        	ArrayList<Spanned> shoePrices = new ArrayList<Spanned>(FilteredItemsDisplayActivity.shoePrices);
        	ArrayList<String> shoeThumbnails = new ArrayList<String>(FilteredItemsDisplayActivity.shoeThumbnails);
        	ArrayList<Drawable> shoeThumbnailsDrawable = new ArrayList<Drawable>(FilteredItemsDisplayActivity.shoeThumbnailsDrawable);
        	// loadMoreItems is used once per load: true keeps the copied rows so a page is
        	// appended, and it goes back to false here.
        	if (!loadMoreItems)
        	{
        		System.out.println("resetting");
	    		shoeNames.clear();
	    		shoeURL.clear();
	    		shoePrices.clear();
	    		shoeThumbnails.clear();
	    		shoeThumbnailsDrawable.clear();
	    		System.out.println("okayresetting");
        	}
        	else
        	{
        		loadMoreItems = false;
        	}
        	
        	// A URL passed to execute() (the next page) takes precedence over the current one
        	String url2 = (params.length > 0 && params[0] instanceof String) ? (String) params[0] : url;
    		System.out.println(SiteorMyStoreorThisStore);
    		// The store clause is added to a local copy on every load, unless the URL already
    		// carries it (a filter value's link, fetched with it), so it is never sent twice.
    		if (SiteorMyStoreorThisStore.equals("MyStore") && !url2.contains("&Nf=P_Store_")){
    			url2 = url2 + "&Nf=P_Store_" + storeID + "|BTWN+1+1";
    			
    		}
    		else if (SiteorMyStoreorThisStore.equals("ThisStore") && !url2.contains("&Nf=P_Store_")){
    			url2 = url2 + "&Nf=P_Store_" + thisStoreID + "|BTWN+1+1";
    			
    		}
    		
            System.out.println(url2);
            // Cleared first, so a malformed URL leaves l null; opening it then throws and is
            // caught, and the load ends with no new rows.
            l = null;
            try {
            	l = new URL(url2);
            } catch (MalformedURLException e1) {
            	e1.printStackTrace();
            	System.out.println("error loading uRL");
            }
            int numTotalRecs = 0; 
	
        	// Formats prices with two decimals, for example 59.9 as "$59.90".
        	DecimalFormat dollars = new DecimalFormat("$0.00"); 
		
        	try{
                System.out.println("Ok");
              	BufferedReader in;
				in = new BufferedReader(
				new InputStreamReader(l.openStream()));
              // Written to the shared field so JSONParseImages can parse the same response.
              js = "";
              String line;
              while ((line = in.readLine()) != null) {
                  // each line is part of the json output
            	  js+=line;
              }
              in.close();
	           
              js= js.replaceAll("\\<.*?>","");
              JSONObject object = (JSONObject) new JSONTokener(js).nextValue();
              matchingRecList = object.getJSONArray("matchingRecList");
              // numTotalRecs stays 0 when the fetch or parse fails, which later adds the "No
              // items" row.
              numTotalRecs = object.getInt("numTotalRecs");
              
              imagesToLoad = 0;
              imagesLoaded = 0;
              for(int x = 0; x<matchingRecList.length();x++)
              {
            	  shoeNames.add(matchingRecList.getJSONObject(x).get("P_ProductName").toString());
            	  shoeURL.add(matchingRecList.getJSONObject(x).get("url").toString());
            	  String salePrice =  dollars.format(Double.parseDouble(matchingRecList.getJSONObject(x).get("P_SalePrice").toString()));
            	  String price = dollars.format(Double.parseDouble(matchingRecList.getJSONObject(x).get("P_ListPrice").toString()));
            	  String umap_product = matchingRecList.getJSONObject(x).get("umap_product").toString();
            	  
            	  // A sale price is shown only when the formatted prices differ and umap_product
            	  // is not "1". For example sale 49.99 and list 59.99 give "$49.99  (Originally
            	  // $59.99)" with the sale price in bold red.
            	  if (!price.equals(salePrice)&&!umap_product.equals("1"))
            	  {
            		  shoePrices.add(Html.fromHtml("<B><FONT COLOR=\"#FF0000\">" + salePrice + "</FONT></B>" + "  (Originally " + price + ")"));
            	  }
            	  else
            	  {
            		  shoePrices.add(Html.fromHtml(price));
            	  }
            	  String color = matchingRecList.getJSONObject(x).get("P_ColorID").toString().toLowerCase();
            	  String style = matchingRecList.getJSONObject(x).get("P_StyleID").toString().toLowerCase();

            	  // Each row gets its thumbnail link and a null image at the same index, so a
            	  // later download can set() that slot; imagesToLoad counts how many are pending.
            	  shoeThumbnails.add("http://" + server + "/image?file=http://www.finishline.com/images/products/sm" + style + color  + ".gif&width=50");
            	  shoeThumbnailsDrawable.add(null);	    	
            	  imagesToLoad++;
              }
              
            } catch(JSONException je)
      		{
      			System.out.println(je.toString());
      		} catch (IOException e) {
    			System.out.println(e.toString());
			}
        	displayAddMoreItems = false;
        	if (numTotalRecs == 0)
        	{
        		 // The placeholder row adds no thumbnail entries, so EfficientAdapter's size
        		 // checks show the loading image for it, and its link "0" makes a tap do nothing.
        		 shoeNames.add("No items to display.");
        		 shoeURL.add("0");
        		 shoePrices.add(Html.fromHtml(""));            		
        	}
        	// For example 45 records with 20 rows held sets the flag; the extra row itself is
        	// added once every thumbnail is in.
        	if (numTotalRecs > shoeNames.size())
        	{
        		displayAddMoreItems = true;
        	}
            
			System.out.println("success text");			
			loading.dismiss();
            // The five lists are returned in a fixed order, which onPostExecute unpacks by index.
            return new Object[] { shoeNames, shoeURL, shoePrices, shoeThumbnails, shoeThumbnailsDrawable };
    	}

        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
        	Object[] rows = (Object[]) result;
        	// The lists are swapped in on the main thread, so the adapters never see a half-built
        	// list.
        	shoeNames = (ArrayList<String>) rows[0];
        	shoeURL = (ArrayList<String>) rows[1];
        	shoePrices = (ArrayList<Spanned>) rows[2];
        	shoeThumbnails = (ArrayList<String>) rows[3];
        	shoeThumbnailsDrawable = (ArrayList<Drawable>) rows[4];
        	// Resetting the stage makes the handler start JSONParseImages for this load.
        	sequence=0;
            handler.sendEmptyMessage(0);
        }
	}
	
	/**
	 * Shows the featured thumbnails in the gallery as 90x90 images. It reads featuredThumbnailsDrawable
	 * on every call, so it shows the list that resetArrays last put there.
	 */
	public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        public ArrayList<Drawable> featuredThumbs;
        public String featuredThumbsURL[];

        public ImageAdapter(Context c, ArrayList<Drawable> thumbs) {
            mContext = c;
            // The styled attributes are read and recycled at once; nothing is taken from them.
            TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
            this.featuredThumbs = thumbs;
            a.recycle();
        }

        public int getCount() {
            return featuredThumbnailsDrawable.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is made on each call, sized 90 by 90 and drawn from its top left.
            ImageView i = new ImageView(mContext);

            Drawable d = featuredThumbnailsDrawable.get(position);
            // Full alpha; a null drawable, from a failed download, leaves the cell empty.
            if (d != null)
                d.setAlpha(255);
            i.setImageDrawable(d);
            i.setLayoutParams(new Gallery.LayoutParams(90, 90));
            i.setScaleType(ImageView.ScaleType.FIT_START);

            return i;
        }
    }
	
	/**
	 * Downloads one row thumbnail in the background and writes it into the row it was started for.
	 * The parameters are the image link and the row index. When the last pending thumbnail lands,
	 * it may append the "View Additional Items" row.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Row index, set in doInBackground; it stays 0 when downloads are stopped, and the result
		 * is then not written.
		 */
		int x;
		// The rows this download is for; a reset or a new load puts other lists in place.
		ArrayList<Drawable> rows = shoeThumbnailsDrawable;
	     protected Drawable doInBackground(Object... url) {
	    	 Drawable d = null;
	    	 if (!stopLoadingImages)
	    	 {
	    		 // The index arrives as an Integer and is read back through its text.
	    		 x =  Integer.parseInt(url[1].toString());
	    		 d = urltoimage(url[0].toString());
	    	 }
	    	 return d;
	     }

	     protected void onPostExecute(Object result) {
	     	 // A download for rows that are no longer shown is dropped, and not counted.
	     	 if (rows != shoeThumbnailsDrawable)
	     		 return;
	     	 // Counted before the stop check, so every completion for the current rows is tallied.
	     	 imagesLoaded = imagesLoaded + 1;
	    	 if (!stopLoadingImages)
	    	 {
				// Rows may have been removed since this download started (the "Next" row), so an
				// index past the end is dropped rather than written.
				if (x< shoeThumbnailsDrawable.size())
					shoeThumbnailsDrawable.set(x, (Drawable) result);
				// Matches on the last thumbnail of this load; for example the 20th of 20
				// completions. imagesToLoad then becomes -1, so the plus-sign download started
				// below, which raises imagesLoaded to 1, cannot match again and add a second extra
				// row.
				if (imagesLoaded==imagesToLoad)
				{
					imagesLoaded = 0;
					imagesToLoad = -1;
					if (displayAddMoreItems)
					{
						// All five lists get an entry, with link "Next", which the list click
						// handler recognises and removes before loading the page.
						shoeNames.add("\tView Additional Items...");
		           	 	shoePrices.add(Html.fromHtml(""));
		           	 	shoeThumbnails.add("http://search.vendor.example/assets/plus_sign.png");
						// Its image is downloaded in the background like the others.
						shoeThumbnailsDrawable.add(null);
						new DownloadImageTask().execute("http://search.vendor.example/assets/plus_sign.png", shoeThumbnailsDrawable.size()-1);
						shoeURL.add("Next");
					}
				}
				handler.sendEmptyMessage(0);
	    	 }
	     }
	}
	
	/**
	 * Binds the static row lists to list rows. It reads the static fields on every call, so lists
	 * swapped in by resetArrays or JSONParseText show up on the next refresh.
	 */
	private static class EfficientAdapter extends BaseAdapter {
  	  private LayoutInflater mInflater;

  	  public EfficientAdapter(Context context) {
  	   // Cache the LayoutInflate to avoid asking for a new one each time.
  	   mInflater = LayoutInflater.from(context);
  	  }
  
  	  /**
  	   * The number of items in the list is determined by the number of shoe
  	   * names in our array.
  	   *
  	   * @see android.widget.ListAdapter#getCount()
  	   */
  	  public int getCount() {
  	   return shoeNames.size();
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
  	   // A ViewHolder keeps references to children views to avoid unneccessary
  	   // calls
  	   // to findViewById() on each row.
  	   ViewHolder holder;
  	  
  	   // When convertView is not null, we can reuse it directly, there is no
  	   // need
  	   // to reinflate it. We only inflate a new View when the convertView
  	   // supplied
  	   // by ListView is null.
  	   if (convertView == null) {
  	    convertView = mInflater.inflate(R.layout.listviewprodimages, null);
  	    // Creates a ViewHolder and store references to the children
  	    // views
  	    // we want to bind data to.
  	    holder = new ViewHolder();
  	    holder.text = (TextView) convertView.findViewById(R.id.productName);
  	    holder.text2 = (TextView) convertView.findViewById(R.id.productPrice);
  	    holder.productImage = (ImageView) convertView.findViewById(R.id.productThumbnail);
  	    // Thumbnails are forced to 50 by 50, stretched to fit.
  	    holder.productImage.setLayoutParams(new LinearLayout.LayoutParams(50,50));
  	    holder.productImage.setScaleType(ImageView.ScaleType.FIT_XY);

  	    // The background is applied once per new row view, and reused views keep it.
  	    convertView.setBackgroundResource(R.layout.listviewgradient);
  		convertView.setTag(holder);
  	   } else {
  	    // Get the ViewHolder back to get fast access to the TextView
  	    // and the ImageView.
  	    holder = (ViewHolder) convertView.getTag();
  	   }
  	   // Bind the data efficiently with the holder.
  	   holder.text.setText(shoeNames.get(position));
  	   // Prices and images may hold fewer entries than names; the "No items" row adds no
  	   // thumbnail, so these checks keep get() inside the list.
  	   if (shoePrices.size()>position)
  		   holder.text2.setText(shoePrices.get(position));
  	   if(shoeThumbnailsDrawable.size()>position)
  	   {
  		   // A null slot means the download is pending or failed, and the loading image is shown
  		   // instead.
  		   if(shoeThumbnailsDrawable.get(position)!=null){
  			   holder.productImage.setImageDrawable(shoeThumbnailsDrawable.get(position));
  		   }
  		   else
  		   {
  			   holder.productImage.setImageResource(R.drawable.loading100);
  		   }
  	   }
  	   else
  	   {
  		   holder.productImage.setImageResource(R.drawable.loading100);
  	   }
  	
  	   return convertView;

  	  }
  
	  	static class ViewHolder {
  	   TextView text;
  	   /**
  	    * text holds the product name and text2 the price line.
  	    */
  	   TextView text2;
  	   ImageView productImage;
  	  }
  	 }
	
	/**
	 * Lists the values in filterValues and checks the one marked in filterValuesSelected. Both
	 * lists must keep the same length.
	 */
	private static class FilterAdapter extends BaseAdapter {
  	  private LayoutInflater mInflater;

  	  public FilterAdapter(Context context) {
  	   // Cache the LayoutInflate to avoid asking for a new one each time.
  	   mInflater = LayoutInflater.from(context);
  	  }
  
  	  /**
  	   * The number of items in the list is determined by the number of filter
  	   * values in our array.
  	   *
  	   * @see android.widget.ListAdapter#getCount()
  	   */
  	  public int getCount() {
  	   return filterValues.size();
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
  	   // A ViewHolder keeps references to children views to avoid unneccessary
  	   // calls
  	   // to findViewById() on each row.
  	   ViewHolderF holder;
  	  
  	   // When convertView is not null, we can reuse it directly, there is no
  	   // need
  	   // to reinflate it. We only inflate a new View when the convertView
  	   // supplied
  	   // by ListView is null.
  	   if (convertView == null) {
  	    convertView = mInflater.inflate(R.layout.listviewfilter, null);
  	    // Creates a ViewHolder and store references to the two children
  	    // views
  	    // we want to bind data to.
  	    holder = new ViewHolderF();
  	    holder.text = (TextView) convertView.findViewById(R.id.filtername);
  	    convertView.setBackgroundResource(R.layout.listviewgradient);
  	    
  	    holder.checkmark = (ImageView)convertView.findViewById(R.id.filterselected);
  		convertView.setTag(holder);
  	   } else {
  	    // Get the ViewHolder back to get fast access to the TextView
  	    // and the ImageView.
  	    holder = (ViewHolderF) convertView.getTag();
  	   }
  	   // Bind the data efficiently with the holder.
  	   holder.text.setText(filterValues.get(position));
  	   // A null entry would throw here, but every add to the filter lists adds false or true.
  	   if (filterValuesSelected.get(position)==true)
  	   {
  		   holder.checkmark.setImageResource(R.drawable.checkmark);
  	   }
  	   else
  	   {
  		   // Resource 0 clears the image, so unselected rows show no checkmark.
  		   holder.checkmark.setImageResource(0);
  	   }
  	
  	   return convertView;

  	  }
  
  	  static class ViewHolderF {
  	   TextView text;
  	   // Shows a checkmark next to the selected filter value
  	   ImageView checkmark;
  	  }
  	 }	
}
