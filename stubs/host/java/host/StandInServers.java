/*
 * Stand-in servers for the catalog, the store locator, the geocoder and the image host, which
 * cannot be had here. One dispatcher answers every host the app names (stubs/hosts maps them to
 * this machine) on 127.0.0.1 ports 80 (http) and 443 (https, with a certificate for those names
 * made at start and trusted through HttpsURLConnection's default socket factory). The answers are
 * worked out from the small data set in stubs/data. Like Android for an app that targets SDK 11 or
 * later, the phone refuses a connection made on its main thread (NetworkOnMainThreadException).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServers extends Dispatcher {
	static final int PAGE = 20;
	static final String[] HTTPS_HOSTS = { "m.store.example", "m.shop.example", "maps.googleapis.com", "m.stridemart.example", "localhost" };
	/** Every request target received, in order, for tests that look at what the app asked. */
	public static final List<String> requests = new ArrayList<String>();

	final JSONObject catalog;
	final JSONObject locator;
	/** value id: [dimension id, name] */
	final Map<Long, Object[]> values = new HashMap<Long, Object[]>();
	final List<JSONObject> products = new ArrayList<JSONObject>();

	StandInServers() throws Exception {
		catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), StandardCharsets.UTF_8));
		locator = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/stores.json")), StandardCharsets.UTF_8));
		JSONArray v = catalog.getJSONArray("values");
		for (int i = 0; i < v.length(); i++) {
			JSONArray e = v.getJSONArray(i);
			values.put(e.getLong(0), new Object[] { e.getLong(1), e.getString(2) });
		}
		JSONArray p = catalog.getJSONArray("products");
		for (int i = 0; i < p.length(); i++) {
			JSONArray e = p.getJSONArray(i);
			JSONObject product = new JSONObject().put("P_ProductName", e.getString(0)).put("P_StyleID", e.getString(1))
					.put("P_ColorID", e.getString(2)).put("P_ListPrice", e.getDouble(3)).put("P_SalePrice", e.getDouble(4))
					.put("umap_product", e.getInt(5)).put("P_DaysOld", e.getInt(6)).put("featured", e.getInt(7) == 1)
					.put("stores", e.getJSONArray(8)).put("url", "product?productId=" + e.getString(1) + "&amp;colorId=" + e.getString(2));
			Set<Long> ids = new HashSet<Long>();
			for (int j = 0; j < e.getJSONArray(9).length(); j++) ids.add(e.getJSONArray(9).getLong(j));
			// the price range a product falls in, from the range names "$lo - $hi"
			for (Map.Entry<Long, Object[]> value : values.entrySet()) {
				if ((Long) value.getValue()[0] != catalog.getJSONObject("facets").getLong("Price")) continue;
				String[] range = ((String) value.getValue()[1]).replace("$", "").split(" - ");
				double sale = e.getDouble(4);
				if (sale >= Double.parseDouble(range[0]) && sale < Double.parseDouble(range[1])) ids.add(value.getKey());
			}
			product.put("ids", ids);
			products.add(product);
		}
	}

	static boolean started;

	/** Starts the servers once for this JVM. */
	public static synchronized void start() throws Exception {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Unlike Android, where strict mode refuses any network operation made on the main
				// thread, the refusal here comes only when a connection asks the default
				// ProxySelector for a route while on the main looper's thread.
				if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		if (started) return;
		started = true;
		StandInServers dispatcher = new StandInServers();
		HeldCertificate certificate = new HeldCertificate.Builder().commonName("stand-in").addSubjectAlternativeName(HTTPS_HOSTS[0])
				.addSubjectAlternativeName(HTTPS_HOSTS[1]).addSubjectAlternativeName(HTTPS_HOSTS[2])
				.addSubjectAlternativeName(HTTPS_HOSTS[3]).addSubjectAlternativeName(HTTPS_HOSTS[4]).build();
		MockWebServer http = new MockWebServer();
		MockWebServer https = new MockWebServer();
		http.setDispatcher(dispatcher);
		https.setDispatcher(dispatcher);
		https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
		try {
			http.start(InetAddress.getByName("127.0.0.1"), 80);
		} catch (BindException alreadyRunning) {
			return; // started by an earlier test class of this JVM
		}
		https.start(InetAddress.getByName("127.0.0.1"), 443);
		HttpsURLConnection.setDefaultSSLSocketFactory(
				new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
	}

	/**
	 * Lets the phone run until it is quiet: the main looper first (what a tap scheduled, such as a
	 * layout pass), then, each round, every AsyncTask to its end before the main looper handles
	 * what they posted.
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		shadowOf(Looper.getMainLooper()).idle();
		for (int quiet = 0; quiet < 3;) {
			while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		String target = request.getPath();
		synchronized (requests) {
			requests.add(request.getHeader("Host") + target);
		}
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		List<String[]> query = new ArrayList<String[]>();
		if (target.contains("?")) {
			for (String part : target.substring(target.indexOf('?') + 1).split("&")) {
				query.add(part.split("=", 2).length == 2 ? part.split("=", 2) : new String[] { part, "" });
			}
		}
		try {
			if (path.equals("/controller") && "storelocator".equals(param(query, "file"))) return json(stores(query).toString());
			if (path.equals("/controller")) return json(catalog(query).toString());
			if (path.equals("/maps/api/geocode/json")) return json(geocode(query).toString());
			if (path.equals("/image") || path.endsWith(".png")) return image(param(query, "width"));
		} catch (Exception e) {
			return new MockResponse().setResponseCode(500).setBody(e.toString());
		}
		return new MockResponse().setResponseCode(404);
	}

	static String param(List<String[]> query, String name) {
		for (String[] p : query) {
			if (p[0].equals(name)) return p[1];
		}
		return null;
	}

	/** JSON answers take a moment, as over a phone's network. */
	static MockResponse json(String body) {
		return new MockResponse().setHeader("Content-Type", "application/json").setBody(body).setHeadersDelay(40, TimeUnit.MILLISECONDS);
	}

	/** A square PNG, width pixels wide; octet-stream, since the JDK turns image/* into an object. */
	static MockResponse image(String width) throws IOException {
		int size = width == null ? 24 : Integer.parseInt(width);
		BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) im.setRGB(x, y, new Color(0x1E88E5).getRGB());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(im, "png", png);
		return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(png.toByteArray()));
	}

	// ---- catalog

	boolean carries(JSONObject product, long id) throws Exception {
		for (Object o : (Set<?>) product.get("ids")) {
			if (((Long) o) == id || (Long) values.get((Long) o)[0] == id) return true;
		}
		return false;
	}

	boolean matches(JSONObject product, List<String[]> query) throws Exception {
		for (String[] p : query) {
			String v = p[1].replace("%7C", "|").replace("%7c", "|");
			if (p[0].equals("N")) {
				for (String id : v.split("\\+")) {
					if (!id.equals("0") && !carries(product, Long.parseLong(id))) return false;
				}
			} else if (p[0].equals("Nf") && v.startsWith("P_Store_")) {
				String store = v.substring("P_Store_".length(), v.indexOf('|'));
				if (!product.getJSONArray("stores").toString().contains("\"" + store + "\"")) return false;
			} else if (p[0].equals("Nf") && v.startsWith("P_SalePercent|GTEQ+")) {
				double percent = 100 * (1 - product.getDouble("P_SalePrice") / product.getDouble("P_ListPrice"));
				if (percent < Double.parseDouble(v.substring("P_SalePercent|GTEQ+".length()))) return false;
			} else if (p[0].equals("Ntt")) {
				for (String term : URLDecoder.decode(v, "UTF-8").trim().split("\\s+")) {
					if (!product.getString("P_ProductName").toLowerCase().contains(term.toLowerCase())) return false;
				}
			}
		}
		return true;
	}

	/** The same query with one parameter set (or dropped, with null), Nao left out, as a relative link. */
	static String link(List<String[]> query, String name, String value) {
		StringBuilder s = new StringBuilder("controller?");
		boolean set = false;
		for (String[] p : query) {
			if (p[0].equals("Nao")) continue;
			String v = p[1];
			if (p[0].equals(name)) {
				v = value;
				set = true;
			}
			s.append(s.length() > "controller?".length() ? "&amp;" : "").append(p[0]).append('=').append(v);
		}
		if (!set) s.append("&amp;").append(name).append('=').append(value);
		return s.toString();
	}

	JSONObject catalog(List<String[]> query) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : products) {
			if (matches(product, query)) found.add(product);
		}
		String sort = param(query, "Ns");
		if (sort != null) {
			final String[] s = sort.replace("%7C", "|").split("\\|");
			Comparator<JSONObject> byProperty = Comparator.comparingDouble(p -> p.optDouble(s[0]));
			found.sort(s.length > 1 && s[1].equals("1") ? byProperty.reversed() : byProperty);
		}
		int offset = param(query, "Nao") == null ? 0 : Integer.parseInt(param(query, "Nao"));
		JSONArray page = new JSONArray();
		JSONArray featured = new JSONArray();
		for (int i = 0; i < found.size(); i++) {
			JSONObject p = found.get(i);
			if (i >= offset && i < offset + PAGE) {
				page.put(new JSONObject().put("P_ProductName", p.get("P_ProductName")).put("url", p.get("url"))
						.put("P_SalePrice", p.get("P_SalePrice")).put("P_ListPrice", p.get("P_ListPrice"))
						.put("umap_product", p.get("umap_product")).put("P_ColorID", p.get("P_ColorID")).put("P_StyleID", p.get("P_StyleID")));
			}
			if (p.getBoolean("featured")) {
				featured.put(new JSONObject().put("P_ColorID", p.get("P_ColorID")).put("P_StyleID", p.get("P_StyleID")).put("url", p.get("url")));
			}
		}
		JSONObject nav = new JSONObject();
		String n = param(query, "N") == null ? "0" : param(query, "N");
		String ne = param(query, "Ne");
		if (ne != null) {
			Set<String> held = new HashSet<String>(List.of(n.split("\\+")));
			for (Map.Entry<Long, Object[]> value : values.entrySet()) {
				if (!ne.equals(String.valueOf(value.getValue()[0])) || held.contains(String.valueOf(value.getKey()))) continue;
				for (JSONObject p : found) {
					if (carries(p, value.getKey())) {
						// labels come as HTML text, as the app reads them (Html.fromHtml)
						nav.put(" > " + ((String) value.getValue()[1]).replace("&", "&amp;"), link(query, "N", n.equals("0") ? "" + value.getKey() : n + "+" + value.getKey()));
						break;
					}
				}
			}
		}
		for (String facet : new String[] { "Brand", "Color", "Size", "Price" }) {
			nav.put(facet, link(query, "Ne", catalog.getJSONObject("facets").getString(facet)));
		}
		return new JSONObject().put("numTotalRecs", found.size()).put("matchingRecList", page).put("featuredProducts", featured).put("navControl", nav);
	}

	// ---- store locator and geocoder

	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	JSONArray stores(List<String[]> query) throws Exception {
		double lat, lon;
		String zip = param(query, "searchTerms");
		if (zip != null) {
			JSONArray point = locator.getJSONObject("zips").optJSONArray(URLDecoder.decode(zip, "UTF-8"));
			if (point == null) return new JSONArray();
			lat = point.getDouble(0);
			lon = point.getDouble(1);
		} else {
			lat = Double.parseDouble(param(query, "lat"));
			lon = Double.parseDouble(param(query, "lon"));
		}
		List<JSONObject> near = new ArrayList<JSONObject>();
		JSONArray all = locator.getJSONArray("stores");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			double d = miles(lat, lon, s.getDouble("latitude"), s.getDouble("longitude"));
			if (d <= locator.getDouble("radiusMiles")) near.add(new JSONObject().put("storeDetails", s).put("distance", Math.round(d * 5280)));
		}
		near.sort(Comparator.comparingDouble(s -> s.optDouble("distance")));
		return new JSONArray(near);
	}

	JSONObject geocode(List<String[]> query) throws Exception {
		JSONObject zips = locator.getJSONObject("zips");
		JSONArray results = new JSONArray();
		String address = param(query, "address");
		if (address != null) {
			// An address is matched only as an exact key of the zip table, so any other text, such
			// as a street address or a city name, gives an empty results array, where the Google
			// Geocoding API would try to resolve it.
			JSONArray point = zips.optJSONArray(address);
			if (point != null) {
				results.put(new JSONObject().put("geometry", new JSONObject().put("location",
						new JSONObject().put("lat", point.getDouble(0)).put("lng", point.getDouble(1)))));
			}
		} else {
			String[] latlng = param(query, "latlng").split(",");
			String nearest = null;
			double best = Double.MAX_VALUE;
			for (java.util.Iterator<String> i = zips.keys(); i.hasNext();) {
				String zip = i.next();
				double d = miles(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]), zips.getJSONArray(zip).getDouble(0), zips.getJSONArray(zip).getDouble(1));
				if (d < best) {
					best = d;
					nearest = zip;
				}
			}
			// A reverse lookup always answers with exactly one result holding only a country and a
			// postal-code component, however far the nearest zip lies, while the Google Geocoding
			// API also gives a formatted address and fuller components.
			results.put(new JSONObject().put("address_components", new JSONArray()
					.put(new JSONObject().put("short_name", "US").put("types", new JSONArray().put("country")))
					.put(new JSONObject().put("short_name", nearest).put("types", new JSONArray().put("postal_code")))));
		}
		// These answers carry only results and no status field, unlike the Google Geocoding API,
		// whose responses hold a status such as OK or ZERO_RESULTS beside the results.
		return new JSONObject().put("results", results);
	}
}
