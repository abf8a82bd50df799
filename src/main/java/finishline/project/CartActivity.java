/*
 * Shows the cart pages in a JavaScript-enabled WebView hosted inside a parent activity, whose
 * context is used to inflate the layout and to build the page's alert and confirm dialogs. Each
 * clicked link is reloaded in the same WebView with the app's query parameters added. The back key
 * returns to the cart view. A static stage label, reset to Stage 1 by onCreate, is advanced by
 * nextStage and read by cURL and msg to pick a checkout address.
 */
package finishline.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CartActivity extends Activity {
	String server = "m.stridemart.example";
	WebView mWebView;
	/**
	 * Static, so every instance shares it; it holds one of the labels Stage 1 to Stage 4 that
	 * nextStage, cURL and msg compare against.
	 */
	public static String stage = "Stage 1";
	
	/**
	 * Each address carries fromClient=true, which the link handler looks for before deciding
	 * whether to append the app's parameters.
	 */
	public String URL = "https://" + server + "/cart?op=view&d=ip&fromClient=true";
	
	public String URL2 ="https://" + server + "/cart?op=back&page=start&d=ip&fromClient=true";
	public String URL3 = "https://" + server + "/cart?op=billing&d=ip&fromClient=true";
	public String URL4 = "https://" + server + "/cart?op=review&d=ip&fromClient=true";
	@Override
	public void onResume(){
		System.out.println("Cart.onResume()");
		super.onResume();
		// Reloads whatever page the WebView shows each time the activity returns to the front.
		mWebView.reload();
		
	}
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	                // Only the first event of a held back key reloads the cart view; repeats still
	                // reach the return below and are consumed there.
	                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	                                mWebView.loadUrl(URL);
	                }
	                // Back is kept here; other keys, such as volume, go on to the system.
	                return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	System.out.println("Cart.onCreate()");
        super.onCreate(savedInstanceState);
        // The parent activity's context is used here, so this activity expects to run with a
        // parent, as getParent() is null for a top-level activity.
        View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.webviewlayout, null);
        this.setContentView(viewToLoad);
        mWebView = (WebView) findViewById(R.id.WebView1);
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(URL);
        
        mWebView.setWebChromeClient(new WebChromeClient(){
        	// It cannot be cancelled, so OK is the only way out and result.confirm() always runs,
        	// which lets the page's script continue past alert().
        	public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        		System.out.println("CartWebChromeClient.onJsAlert()");
        		new AlertDialog.Builder(CartActivity.this.getParent())
    			.setTitle("Alert")
    			.setIcon(R.drawable.flmarker)
	    		.setMessage(message)
    			.setPositiveButton(android.R.string.ok,
    					new AlertDialog.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							result.confirm();
    						}
    					})
    			.setCancelable(false)
    			.create()
    			.show();
        		return true;
        	}
        	
        	// OK calls result.confirm() and Cancel calls result.cancel(), so the page's confirm()
        	// receives true or false respectively.
        	public boolean onJsConfirm(WebView view, String url,final String message, final JsResult result) {
        		System.out.println("CartWebChromeClient.onJsConfirm()");
        		new AlertDialog.Builder(CartActivity.this.getParent())
    			.setTitle("Alert")
    			.setIcon(R.drawable.flmarker)
	    		.setMessage(message)
    			.setPositiveButton(android.R.string.ok,
    					new AlertDialog.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							result.confirm();
    						}
    					})
    			.setNegativeButton(android.R.string.cancel,
    					new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							result.cancel();
    						}
    					})
    			// Dismissed with back, the page's confirm is answered as Cancel.
    			.setOnCancelListener(new DialogInterface.OnCancelListener() {
    						public void onCancel(DialogInterface dialog) {
    							result.cancel();
    						}
    					})
    			.create()
    			.show();

        		return true;
        	}
        	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        		System.out.println("CartWebChromeClient.onJsPrompt()");
        		System.out.println("JS PROMPT!");
        		return true;
        	}
        	
        	
        	public void onProgressChanged(WebView view, int newProgress) {
        		System.out.println("CartWebChromeClient.onProgressChanged()");
                super.onProgressChanged(view, newProgress);
            }
        	public void onReceivedTitle(WebView view, String title) {
        		System.out.println("CartWebChromeClient.onRecievedTitle()");
        		CartActivity.this.setTitle(title);
        		super.onReceivedTitle(view, title);
        	}
        });

        // Each new instance restarts checkout at Stage 1, overwriting any value an earlier
        // instance left in the static field.
        stage = "Stage 1";
        
    }
    
    /**
     * Moves one step forward and stops at Stage 4, e.g. Stage 3 becomes Stage 4 and Stage 4 stays;
     * any other label is left unchanged.
     */
    public void nextStage(){
    	System.out.println("Advancing Stage...");
    	if(stage.equals("Stage 1")) stage = "Stage 2";
    	else if(stage.equals("Stage 2")) stage = "Stage 3";
    	else if(stage.equals("Stage 3")) stage = "Stage 4";
    	else if(stage.equals("Stage 4")) stage = "Stage 4";
    		
    	System.out.println("New Stage: " + stage);
    }
    /**
     * Stage 1 gives URL, 2 gives URL2, 3 gives URL3, 4 gives URL4, and any unknown label falls
     * back to URL.
     */
    public String cURL(){
    	System.out.println("Cart.cURL()");
    	return stage.equals("Stage 1") ? URL :
    		stage.equals("Stage 2") ? URL2 :
    		stage.equals("Stage 3") ? URL3 :
    		stage.equals("Stage 4") ? URL4 :
    			URL;
    }
    
    /**
     * Same mapping as cURL, except that Stage 2 yields a message about email formatting instead of
     * an address.
     */
    public String msg(){
    	System.out.println("Cart.msg()");
    	return stage.equals("Stage 1") ? URL :
    		stage.equals("Stage 2") ? "Please enter a correctly formatted email address":
    		stage.equals("Stage 3") ? URL3 :
    		stage.equals("Stage 4") ? URL4 :
    			URL;
    }
	
    private class HelloWebViewClient extends WebViewClient {
        /**
         * Loads the link in this WebView itself and returns true so the default handling is
         * skipped; e.g. .../shoes becomes .../shoes?d=ip&fromClient=true, while a link already
         * holding fromClient=true loads unchanged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	System.out.println("**********CartHelloWebViewClient.shouldOverrideUrlLoading()");
        	System.out.println("CartActivityURL: " + url);
        	// The app's parameters are added once, after a '?' when the link has no query.
        	view.loadUrl(url.contains("fromClient=true") ? url : url+(url.contains("?") ? "&" : "?")+"d=ip&fromClient=true");
        	return true;
        }
        
        public void onLoadResource(WebView view, String url) {
        	System.out.println("onLoadResource(view,url="+url+")");
        }
    }
   
}
