package finishline.project;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background_2x=0x7f020001;
        public static final int background_store=0x7f020002;
        public static final int background_store_2x=0x7f020003;
        public static final int background_storeup=0x7f020004;
        public static final int cart_hires=0x7f020005;
        public static final int cart_selected_hires=0x7f020006;
        public static final int catalog_hires=0x7f020007;
        public static final int catalog_selected_hires=0x7f020008;
        public static final int checkmark=0x7f020009;
        public static final int featuredbg=0x7f02000a;
        public static final int featuredbg15=0x7f02000b;
        public static final int featuredbg15empty=0x7f02000c;
        public static final int featuredbg2=0x7f02000d;
        public static final int finishlinelogo=0x7f02000e;
        public static final int flmarker=0x7f02000f;
        public static final int flmarkerlarge=0x7f020010;
        public static final int flmarkermedium=0x7f020011;
        public static final int greenpin=0x7f020012;
        public static final int greenpino=0x7f020013;
        public static final int home_accessories=0x7f020014;
        public static final int home_accessories2=0x7f020015;
        public static final int home_call_icon2=0x7f020016;
        public static final int home_clothing=0x7f020017;
        public static final int home_clothing2=0x7f020018;
        public static final int home_dir_icon2=0x7f020019;
        public static final int home_fan_shop=0x7f02001a;
        public static final int home_fan_shop2=0x7f02001b;
        public static final int home_hires=0x7f02001c;
        public static final int home_lf2=0x7f02001d;
        public static final int home_lifestyle=0x7f02001e;
        public static final int home_lifestyle2=0x7f02001f;
        public static final int home_sale=0x7f020020;
        public static final int home_sale2=0x7f020021;
        public static final int home_selected_hires=0x7f020022;
        public static final int home_shoes=0x7f020023;
        public static final int home_shoes2=0x7f020024;
        public static final int home_storeslocatednearbybox6=0x7f020025;
        public static final int home_storeslocatednearbybox6ex=0x7f020026;
        public static final int icon=0x7f020027;
        public static final int loading100=0x7f020028;
        public static final int location_hires=0x7f020029;
        public static final int location_selected_hires=0x7f02002a;
        public static final int magnifyingglass=0x7f02002b;
        public static final int mapflmarker=0x7f02002c;
        public static final int mylocationmap=0x7f02002d;
        public static final int rightarrow=0x7f02002e;
        public static final int search_hires=0x7f02002f;
        public static final int search_selected_hires=0x7f020030;
        public static final int starfilled2=0x7f020031;
        public static final int starfilled3=0x7f020032;
        public static final int starhollow2=0x7f020033;
        public static final int starhollow3=0x7f020034;
        public static final int tab_cart=0x7f020035;
        public static final int tab_catalog=0x7f020036;
        public static final int tab_home=0x7f020037;
        public static final int tab_location=0x7f020038;
        public static final int tab_search=0x7f020039;
        public static final int zhome_accessories=0x7f02003a;
        public static final int zhome_clothing=0x7f02003b;
        public static final int zhome_fan_shop=0x7f02003c;
        public static final int zhome_lifestyle=0x7f02003d;
        public static final int zhome_sale=0x7f02003e;
        public static final int zhome_shoes=0x7f02003f;
    }
    public static final class id {
        public static final int FeaturedProducts=0x7f060033;
        public static final int LinearLayout2=0x7f060023;
        public static final int ListView01=0x7f060030;
        public static final int StoreAddress=0x7f06002b;
        public static final int StoreName=0x7f06002a;
        public static final int TextView02=0x7f060022;
        public static final int TitleBar=0x7f060031;
        public static final int WebView1=0x7f060036;
        public static final int alertfilterbrand=0x7f060001;
        public static final int alertfilterlvw=0x7f060000;
        public static final int featuredshoegallery=0x7f060035;
        public static final int filtername=0x7f060025;
        public static final int filterselected=0x7f060026;
        public static final int gall=0x7f060034;
        public static final int home_accessories_button=0x7f06001f;
        public static final int home_clothing_button=0x7f06001d;
        public static final int home_fan_shop_button=0x7f060021;
        public static final int home_lifestyle_button=0x7f06001e;
        public static final int home_sale_button=0x7f060020;
        public static final int home_shoes_button=0x7f06001c;
        public static final int homemessagetext=0x7f06000c;
        public static final int homeshopfinishline=0x7f060013;
        public static final int homeshopmystore=0x7f060012;
        public static final int homeshopthisstore=0x7f06000a;
        public static final int homeshopthisstore2=0x7f06000f;
        public static final int homeshopthisstore3=0x7f060010;
        public static final int homeshopthisstore_call=0x7f06000d;
        public static final int homeshopthisstore_directions=0x7f06000b;
        public static final int hometitleimage=0x7f060011;
        public static final int hometitletext=0x7f060009;
        public static final int layouthomemessagetext=0x7f060008;
        public static final int layouthometitletext=0x7f060007;
        public static final int listview222=0x7f060024;
        public static final int llhome=0x7f06000e;
        public static final int llhomewarehouse=0x7f060015;
        public static final int llhomewarehouse2=0x7f060016;
        public static final int llhomewarehouse2search=0x7f060018;
        public static final int locchangeview=0x7f06002e;
        public static final int loczip=0x7f06002d;
        public static final int mapview1=0x7f06002f;
        public static final int myStore=0x7f06002c;
        public static final int productName=0x7f060028;
        public static final int productPrice=0x7f060029;
        public static final int productThumbnail=0x7f060027;
        public static final int sButton=0x7f06001a;
        public static final int shopfl=0x7f060003;
        public static final int sterms=0x7f060019;
        public static final int termsofservice=0x7f060014;
        public static final int toprightbutton=0x7f060032;
        public static final int warehousetitle=0x7f060017;
        public static final int widget35=0x7f060002;
        public static final int widget41=0x7f06001b;
        public static final int widget47=0x7f060006;
        public static final int widget49=0x7f060005;
        public static final int widget50=0x7f060004;
    }
    public static final class layout {
        public static final int alert_filter_layout=0x7f030000;
        public static final int home_layout=0x7f030001;
        public static final int home_layout2=0x7f030002;
        public static final int home_warehouse_layout=0x7f030003;
        public static final int listview=0x7f030004;
        public static final int listview2=0x7f030005;
        public static final int listviewfilter=0x7f030006;
        public static final int listviewgradient=0x7f030007;
        public static final int listviewprodimages=0x7f030008;
        public static final int listviewstores=0x7f030009;
        public static final int locations_layout=0x7f03000a;
        public static final int locationslistlayout=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int main2=0x7f03000d;
        public static final int main3=0x7f03000e;
        public static final int webviewlayout=0x7f03000f;
    }
    public static final class string {
        public static final int Message=0x7f040004;
        public static final int app_name=0x7f040002;
        public static final int hello=0x7f040001;
        public static final int server=0x7f040000;
        public static final int title=0x7f040003;
    }
    public static final class style {
        public static final int Theme_Custom=0x7f050000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Gallery1.
           @see #Gallery1_android_galleryItemBackground
         */
        public static final int[] Gallery1 = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery1} array.

          @attr
          @see #Gallery1
         */
        public static final int Gallery1_android_galleryItemBackground = 0;
    };
}
