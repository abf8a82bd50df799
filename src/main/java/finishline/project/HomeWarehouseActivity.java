package finishline.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

public class HomeWarehouseActivity extends Activity {
	
	//variable declarations
    EditText searchTerms;
    Button searchButton;
    ImageView shoes;
    ImageView clothing;
    ImageView lifestyle;
    ImageView accessories;
    ImageView sale;
    ImageView fanshop;
    TextView title;
    String server = "m.finishline.com";
	
    /**
     * if the user presses the back button, reset the tab to the first level
     */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	System.out.println("Key-Back");
        // Only the first back press acts. Key repeats from holding the button (repeat count above
        // zero) are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
    		MainTabActivity.tabHost.setCurrentTab(0);
        }
    	// Returning false leaves the key unconsumed, so the default back handling still runs after
    	// the tab switch.
    	return false;
	}
    
	/**
	 * When returning to this activity, refresh the title for the current site or store
	 */
    public void onResume(){
    	super.onResume();
    	// onResume also runs right after onCreate, so this text replaces the onCreate title on
    	// first display. A value other than the three leaves the title unchanged. A null value
    	// throws NullPointerException.
    	if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
			title.setText("Shopping FinishLine.com");
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);
		}
    }
    
	/**
	 * Custom method to handle string sanitization for the search terms
	 * @return the URL-encoded search terms, or the input unchanged if encoding fails
	 */
	private String stringToUrlSanitize(String dirty){
		String clean = "";
		try
		{
			// URLEncoder form-encodes, so spaces become '+' and reserved characters are
			// percent-escaped. For example, "red & blue" becomes "red+%26+blue".
			clean = URLEncoder.encode(dirty, "UTF-8");
		}
		catch(Exception e)
		{
			System.out.println("Failed to sanitize search input");
			// If encoding fails, the raw text goes into the query unencoded.
			clean = dirty;
		}
		return clean;
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_warehouse_layout);
        
        //display the appropriate site or store for all the views
        title = (TextView) findViewById(R.id.warehousetitle);
        if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
			title.setText("Shopping FinishLine.com");
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
			title.setText("Shopping Finishline at " + FilteredItemsDisplayActivity.storeName);
		}else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
			title.setText("Shopping Finishline at " + FilteredItemsDisplayActivity.thisStoreName);
		}
        
        /**
         * The following is the location to put the code to link the individual views to their logic behind it
         * This is not the main category views however, but rather the text fields and buttons
         */
        shoes = (ImageView) findViewById(R.id.home_shoes_button);
        searchTerms = (EditText) findViewById(R.id.sterms);
        searchButton = (Button) findViewById(R.id.sButton);
        
		/**
		 * On click intent
		 */
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//grab the parent group
			      Intent myIntent = new Intent(HomeWarehouseActivity.this.getParent(), FilteredItemsDisplayActivity.class);
			      CatalogActivityGroup parentActivity;
			      // The parent must be a CatalogActivityGroup. Any other parent makes this cast
			      // throw ClassCastException.
			      parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
			      
			      //fill in the filteredcategorydisplayactivity data & log
			      FilteredItemsDisplayActivity.url = "http://"+server+"/controller?Nty=1&Ntx=mode%20matchallpartial&Ntk=all&Ns=P_DaysOld|0&d=json&Nu=P_ProductID&N=0&searchType=products&y=0&Ntt=" + stringToUrlSanitize(searchTerms.getText().toString());
			      // Keeps a copy of the unfiltered search URL alongside url.
			      FilteredItemsDisplayActivity.urlBeforeFilters=FilteredItemsDisplayActivity.url;
			      // The label shows the raw text, not the encoded form.
			      FilteredItemsDisplayActivity.Category="Searching \"" + searchTerms.getText() + "\"";
			      // Both clears run before startChildActivity, so the launch happens with empty
			      // result arrays and no filters.
			      FilteredItemsDisplayActivity.resetArrays();//empty the buffers
			      FilterParameters.clearFilters();//empty the filters
			      System.out.println("launching new activity");
			      //launch the new child activity
			      parentActivity.startChildActivity("FilteredItemsDisplayActivity", myIntent);
			   }
			});

        /**
         * listen for a return key to close the keyboard
         */
        searchTerms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				/**
					     * Hide the soft keyboard
					     **/
						if(actionId == EditorInfo.IME_NULL){
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(searchTerms.getWindowToken(), 0);
						}
				// Returning true consumes every editor action, not just enter.
				return true;
			}
		});
        
        /**
         * Link all the category views and buttons to the child activity that handles that category
         */
        
        /**
         * SHOES!
         */
        shoes.setOnClickListener(new View.OnClickListener() {
        	//On click intent
			public void onClick(View v) {
				//start the shoes activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseShoesActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				// Each category starts its own activity class under its own id string. The same
				// parent-cast rule as the search button applies here.
				parentActivity.startChildActivity("HomeWarehouseShoesActivity", intent);
			}
        });
        
        /**
         * CLOTHING!
         */
        clothing = (ImageView) findViewById(R.id.home_clothing_button);
        /**
		 * On click intent
		 */
        clothing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start the clothing activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseClothingActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				parentActivity.startChildActivity("HomeWarehouseClothingActivity", intent);
			}
        });
        
        /**
         * LIFESTYLE!
         */
        lifestyle = (ImageView) findViewById(R.id.home_lifestyle_button);
        /**
		 * On click intent
		 */
        lifestyle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start the lifestyle activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseLifeStyleActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				parentActivity.startChildActivity("HomeWarehouseLifeStyleActivity", intent);
			}
        });
        
        /**
         * ACCESSORIES
         */
        accessories = (ImageView) findViewById(R.id.home_accessories_button);
        /**
		 * On click intent
		 */
        accessories.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start the accessories activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseAccessoriesActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				parentActivity.startChildActivity("HomeWarehouseAccessoriesActivity", intent);
			}
        });
        
        /**
         * SALE!
         */
        sale = (ImageView) findViewById(R.id.home_sale_button);
        /**
		 * On click intent
		 */
        sale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start the sale activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseSaleActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				parentActivity.startChildActivity("HomeWarehouseSaleActivity", intent);
			}
        });
        
        /**
         * FAN SHOP!
         */        
        fanshop = (ImageView) findViewById(R.id.home_fan_shop_button);
        /**
		 * On click intent
		 */
        fanshop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start the fan shop activity
				//define the child intent
				Intent intent = new Intent(HomeWarehouseActivity.this.getParent(), HomeWarehouseFanShopActivity.class);
				
				//start the child activity
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)HomeWarehouseActivity.this.getParent();
				parentActivity.startChildActivity("HomeWarehouseFanShopActivity", intent);
			}
        });
        

    }
}
