package finishline.project;

public final class ServerLocation {
         /**
          * Shared host name for the storefront server.
          */
         public static final String server = "m.storefront.example";
}
