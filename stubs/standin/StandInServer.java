/*
 * Stand-in for the app's web services and the directions service (see README): a small HTTP server on
 * 127.0.0.1:80, where stubs/hosts points pinmap.example, service.example, pharmacy-app.example and
 * maps.googleapis.com. It holds its data in memory, seeded from stubs/standin/seed.json and the images
 * beside it, and answers each endpoint from what it holds and what it is sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	public static class Pin {
		public String id, name, description, type;
		public double latitude, longitude;
		public boolean approved;
		public List<String> images = new ArrayList<String>();
	}

	public static class News {
		public String id, headline, overview, description, image;
		public List<String[]> comments = new ArrayList<String[]>();
	}

	private static final String PINS = "http://pinmap.example/webservice/images/";
	private static final String NEWS = "http://service.example/app/webservice/images/";
	private static StandInServer running;

	public final List<Pin> pins = new ArrayList<Pin>();
	public final List<News> news = new ArrayList<News>();
	public final List<String> users = new ArrayList<String>();
	/* each: from user id, to user id, text, time */
	public final List<String[]> messages = new ArrayList<String[]>();
	/* each: user id, forum id, title, topic */
	public final List<String[]> topics = new ArrayList<String[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/* while set, every request fails with an empty answer, as when the services can't be reached */
	public volatile boolean down;

	/* starts the server once, on its seed data */
	public static synchronized StandInServer start() throws IOException, JSONException {
		if (running == null) {
			StandInServer server = new StandInServer();
			File dir = new File("stubs/standin");
			for (File image : new File(dir, "images").listFiles()) {
				server.images.put(image.getName(), Files.readAllBytes(image.toPath()));
			}
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
					StandardCharsets.UTF_8));
			JSONArray users = seed.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				server.users.add(users.getString(i));
			}
			JSONArray pins = seed.getJSONArray("pins");
			for (int i = 0; i < pins.length(); i++) {
				JSONObject p = pins.getJSONObject(i);
				Pin pin = server.addPin(p.getString("name"), p.getString("description"), p.getString("type"),
						p.getDouble("latitude"), p.getDouble("longitude"));
				pin.approved = true;
				JSONArray names = p.getJSONArray("images");
				for (int j = 0; j < names.length(); j++) {
					pin.images.add(names.getString(j));
				}
			}
			JSONArray news = seed.getJSONArray("news");
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				News item = new News();
				item.id = String.valueOf(i + 1);
				item.headline = n.getString("headline");
				item.overview = n.getString("overview");
				item.description = n.getString("description");
				item.image = n.getString("image");
				server.news.add(item);
			}
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", server);
			http.start();
			running = server;
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer;
		try {
			synchronized (this) {
				if (down) {
					answer = null;
				} else if (path.contains("/images/")) {
					answer = images.get(name);
				} else if (path.startsWith("/maps/api/directions/")) {
					answer = directions(form(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
				} else {
					String type = exchange.getRequestHeaders().getFirst("Content-Type");
					Map<String, String> params = type != null && type.startsWith("multipart/")
							? multipart(type, body) : form(new String(body, StandardCharsets.UTF_8));
					Object response = answer(name, params);
					answer = response == null ? null
							: new JSONObject().put("response", response).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (JSONException | RuntimeException e) {
			answer = null;
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		if (answer != null) {
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private Object answer(String name, Map<String, String> p) throws JSONException {
		String userId = p.get("user_id");
		JSONObject r = new JSONObject();
		switch (name) {
		case "search_latitude.php":
			return pins(p, "", null);
		case "search_cords.php":
			return pins(p, p.get("search").toLowerCase(), null);
		case "search_type.php":
			return pins(p, "", p.get("search_type"));
		case "add_location.php":
			Pin pin = addPin(p.get("location_name"), p.get("description"), p.get("type"),
					Double.parseDouble(p.get("location_latitude")), Double.parseDouble(p.get("location_longitude")));
			for (int i = 0; i < Integer.parseInt(p.get("count")); i++) {
				pin.images.add(p.get("image" + i));
			}
			return "Pin added successfully :)";
		case "fetch_images.php":
			r.put("image", new JSONArray());
			for (Pin each : pins) {
				if (each.id.equals(p.get("location_id"))) {
					for (String image : each.images) {
						r.append("image", PINS + image);
					}
				}
			}
			return r;
		case "fetch_news.php":
			for (News item : news) {
				r.append("id", item.id).append("headline", item.headline).append("overview", item.overview)
						.append("image", NEWS + item.image);
			}
			return r;
		case "fetch_description.php":
			News item = news.get(Integer.parseInt(p.get("news_id")) - 1);
			r.append("headline", item.headline).append("description", item.description)
					.append("image", NEWS + item.image)
					.append("message", item.comments.isEmpty() ? "No Comments Found" : "Comments Found");
			for (String[] comment : item.comments) {
				r.append("user_type", comment[0]).append("comments", comment[1]).append("time", comment[2]);
			}
			return r;
		case "add_comments_to_news.php":
			news.get(Integer.parseInt(p.get("news_id")) - 1).comments
					.add(new String[] { p.get("user_type"), p.get("comment"), now() });
			return "Comment added successfully";
		case "add_topics.php":
			topics.add(new String[] { userId, p.get("forum_id"), p.get("title"), p.get("topic") });
			return "Thread added successfully";
		case "signup.php":
			if (!users.contains(p.get("user_name"))) {
				users.add(p.get("user_name"));
			}
			return r.put("message", "Signed up as " + p.get("user_name")).put("user_id",
					String.valueOf(users.indexOf(p.get("user_name")) + 1));
		case "fetch_friends.php":
			for (int i = 0; i < users.size(); i++) {
				if (!String.valueOf(i + 1).equals(userId)) {
					r.append("friend_id", String.valueOf(i + 1)).append("username", users.get(i));
				}
			}
			return r.put("message", r.has("friend_id") ? "Friends Found" : "No Friends Found");
		case "fetch_all_messages.php":
			for (String[] m : messages) {
				if (m[1].equals(userId)) {
					r.append("messages", m[2]).append("username", user(m[0])).append("date", m[3]);
				}
			}
			return r.has("messages") ? r : r.append("messages", "You have no messages");
		case "fetch.php":
			for (String[] m : messages) {
				if (m[0].equals(userId) && m[1].equals(p.get("friend_id"))
						|| m[1].equals(userId) && m[0].equals(p.get("friend_id"))) {
					r.append("message", m[2]).append("username", user(m[0])).append("time", m[3]);
				}
			}
			return r.put("messages", r.has("message") ? "Messages Found" : "No Messages Found");
		case "send_message.php":
			messages.add(new String[] { userId, p.get("friend_id"), p.get("message"), now() });
			return r.put("message", "Message sent");
		default:
			return null;
		}
	}

	private Pin addPin(String name, String description, String type, double latitude, double longitude) {
		Pin pin = new Pin();
		pin.id = String.valueOf(pins.size() + 1);
		pin.name = name;
		pin.description = description;
		pin.type = type;
		pin.latitude = latitude;
		pin.longitude = longitude;
		pins.add(pin);
		return pin;
	}

	/* the approved pins that hold the text and are of the type, nearest first */
	private JSONObject pins(Map<String, String> p, String text, String type) throws JSONException {
		final double latitude = Double.parseDouble(p.get("slatitude"));
		final double longitude = Double.parseDouble(p.get("slongitude"));
		List<Pin> found = new ArrayList<Pin>();
		for (Pin pin : pins) {
			if (pin.approved && (type == null || type.equals(pin.type)) && (pin.name.toLowerCase().contains(text)
					|| pin.description.toLowerCase().contains(text))) {
				found.add(pin);
			}
		}
		found.sort(Comparator.comparingDouble(pin -> metres(latitude, longitude, pin.latitude, pin.longitude)));
		JSONObject r = new JSONObject().put("message", found.isEmpty() ? "No Record Found" : found.size() + " Records Found");
		for (Pin pin : found) {
			r.append("description", pin.description).append("latitude", String.valueOf(pin.latitude))
					.append("longitude", String.valueOf(pin.longitude)).append("type", pin.type)
					.append("location_id", pin.id).append("location_image", PINS + pin.images.get(0))
					.append("location_name", pin.name);
		}
		return r;
	}

	/* one straight step from origin to destination, as directions XML */
	private String directions(Map<String, String> p) {
		// Only origin and destination are read, each as "latitude,longitude", whereas the real
		// Directions API also takes place names and options such as mode or waypoints. A value
		// with no comma or no number throws here, and handle then answers 404, where the real
		// service answers with an error status such as INVALID_REQUEST.
		String[] from = p.get("origin").split(","), to = p.get("destination").split(",");
		// The distance is the great-circle distance from metres, not a road distance as the real
		// service gives. For example, origin 0,0 and destination 0,1 give 6371000 × π / 180 ≈
		// 111195 m.
		long distance = Math.round(metres(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
				Double.parseDouble(to[0]), Double.parseDouble(to[1])));
		String start = "<lat>" + from[0] + "</lat><lng>" + from[1] + "</lng>";
		String end = "<lat>" + to[0] + "</lat><lng>" + to[1] + "</lng>";
		String length = "<distance><value>" + distance + "</value></distance>";
		// The real response follows roads, often over many steps, and each step carries a
		// duration, instructions and an encoded polyline. This one has a single straight step with
		// only start, end and distance.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status><route><leg><step>"
				+ "<start_location>" + start + "</start_location><end_location>" + end + "</end_location>" + length
				+ "</step>" + length + "</leg></route></DirectionsResponse>";
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private String user(String id) {
		return users.get(Integer.parseInt(id) - 1);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/* text parts by name; a file part is stored as an image, under its file name, which stands as its value */
	private Map<String, String> multipart(String type, byte[] body) {
		Map<String, String> params = new HashMap<String, String>();
		String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1");
		Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (split < 0 || !m.find() || m.start() > split) {
				continue;
			}
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(3) == null) {
				params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
			} else {
				String file = (pins.size() + 1) + "_" + m.group(3);
				images.put(file, content);
				params.put(m.group(1), file);
			}
		}
		return params;
	}
}
