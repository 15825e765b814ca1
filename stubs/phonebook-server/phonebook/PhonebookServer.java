/*
 * Stand-in for the phonebook server's admin/api.php, for the tests only: the real server can't be
 * had here. It answers get_categories, get_numbers (filtered by category, keyword and city, then
 * paged) and report (recorded) from phonebook.tsv beside it, and a placeholder image for any other
 * path. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so a request arrives
 * with the app's full URL, whose host is ignored.
 */
package phonebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonebookServer {

	public static final int PAGE_SIZE = 4;

	final List<String[]> cities = new ArrayList<String[]>();
	final List<String[]> categories = new ArrayList<String[]>();
	final List<String[]> numbers = new ArrayList<String[]>();
	/** Each recorded report: its id and reason. */
	public final List<String[]> reports = new ArrayList<String[]>();
	final HttpServer server;

	public PhonebookServer() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(PhonebookServer.class.getResourceAsStream("phonebook.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			String[] row = line.split("\t");
			if (row[0].equals("city")) {
				cities.add(row);
			} else if (row[0].equals("category")) {
				categories.add(row);
			} else if (row[0].equals("number")) {
				numbers.add(row);
			}
		}
		reader.close();

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "image/png";
		try {
			if (exchange.getRequestURI().getPath().endsWith("/api.php")) {
				body = api(form(exchange)).toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else {
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
				body = image.toByteArray();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form fields of a POST body, or of the query of a GET. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		String text = exchange.getRequestURI().getRawQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = exchange.getRequestBody().read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			text = body.toString("UTF-8");
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		return form;
	}

	synchronized JSONObject api(Map<String, String> form) throws JSONException {
		JSONObject answer = new JSONObject();
		String type = String.valueOf(form.get("type"));
		if (type.equals("get_categories")) {
			answer.put("cities", cities());
			JSONArray list = new JSONArray();
			for (String[] row : categories) {
				list.put(new JSONObject().put("id", row[1]).put("name", row[2]).put("green_icon", row[3]).put("white_icon", row[4]));
			}
			answer.put("categories", list);
		} else if (type.equals("get_numbers")) {
			String id = form.get("id"), keyword = form.get("keyword").toLowerCase(), city = form.get("city");
			List<String[]> found = new ArrayList<String[]>();
			for (String[] row : numbers) {
				if ((id.equals("0") || row[2].equals(id)) && row[4].toLowerCase().contains(keyword) && (city.isEmpty() || city.equals("All Cities") || row[3].equals(city))) {
					found.add(row);
				}
			}
			int from = (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE;
			JSONArray list = new JSONArray();
			for (String[] row : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
				list.put(new JSONObject().put("id", row[1]).put("name", row[4]).put("address", row[5]).put("lat", coordinate(row[6])).put("long", coordinate(row[7]))
						.put("phone1", row[8]).put("phone2", row[9]).put("fax", row[10]).put("url", row[11]).put("white_icon", row[12]));
			}
			answer.put("loadmore", from + PAGE_SIZE < found.size() ? "1" : "0");
			answer.put("cities", cities());
			answer.put("numbers", list);
		} else if (type.equals("report")) {
			reports.add(new String[] { form.get("id"), form.get("reason") });
			answer.put("success", "1");
		}
		return answer;
	}

	JSONArray cities() throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] row : cities) {
			list.put(new JSONObject().put("id", row[1]).put("name", row[2]));
		}
		return list;
	}

	static Object coordinate(String value) {
		return value.equals("null") ? JSONObject.NULL : value;
	}
}
