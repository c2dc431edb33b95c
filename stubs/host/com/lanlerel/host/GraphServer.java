/*
 * Stand-in for Facebook's Graph service, as the Facebook SDK stand-in (stubs/app/com/facebook) and
 * FacebookService's picture URL reach it. Runs on 127.0.0.1 and holds in memory the users, their
 * friends, the apps, the app requests and the posts of stubs/data/facebook/graph.json. Answers:
 * POST /oauth/access_token (e-mail and password sign-in), /me?fields, /me/friends (friends who use
 * the app, with summary.total_count), /me/invitable_friends (the others), /me/ids_for_business,
 * /me/apprequests, DELETE /<request id> (803 if unknown), DELETE /me/permissions (revokes the
 * sign-in), POST /dialog/apprequests, POST /me/feed and /<user id>/picture (a PNG of the user's
 * colour). Errors come as {"error":{"message","type","code"}}.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every request goes through handle, which merges query and form parameters and then, under the
 * class lock, either draws a picture or passes it to route. route finds the caller's user and app
 * through the tokens map. The handlers read and change the one JSON document that start loads, so
 * requests and posts made so far are lost whenever start reloads it.
 */
public final class GraphServer {

	/** Tokens live 60 days. */
	private static final long TOKEN_SECONDS = 60L * 24 * 3600;
	private static final String[] PRIVATE_FIELDS = { "password", "color", "installed", "friends", "app_ids" };

	private static HttpServer server;
	private static String base;
	private static final SecureRandom random = new SecureRandom();
	private static JSONObject data;
	/** access token to {user id, app id} */
	private static final Map<String, String[]> tokens = new HashMap<>();
	private static int nextId = 5001;

	private GraphServer() {
	}

	/** Starts the server once, (re)loads the seed data and sets facebook.graph.url; returns the base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = StandInServers.loopback("graph-server", GraphServer::handle);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		try (InputStream in = GraphServer.class.getResourceAsStream("/facebook/graph.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		// Graph keeps an issued token valid until it expires or is revoked. Here every token is
		// dropped each time start runs, and TOKEN_SECONDS is only reported: no check ever expires
		// a token in between.
		tokens.clear();
		System.setProperty("facebook.graph.url", base);
		return base;
	}

	/** The app requests held now (id, app, from, to, message, data). */
	public static synchronized JSONArray requests() {
		return data.optJSONArray("apprequests");
	}

	/** The posts made so far (id, from, app, and the feed fields). */
	public static synchronized JSONArray posts() {
		return data.optJSONArray("posts");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json";
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod()))
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			Object result;
			synchronized (GraphServer.class) {
				if (path.endsWith("/picture")) {
					// Graph answers a picture request by redirecting to the image unless
					// redirect=false is given; here the PNG bytes come straight back with status
					// 200.
					body = picture(path.split("/")[1], params);
					type = "image/png";
					result = null;
				} else {
					body = null;
					result = route(exchange.getRequestMethod(), path, params);
				}
			}
			if (body == null)
				body = result.toString().getBytes(StandardCharsets.UTF_8);
		} catch (GraphError e) {
			status = e.status;
			body = e.json().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = new GraphError(500, 1, "An unknown error occurred: " + e).json().getBytes(StandardCharsets.UTF_8);
		}
		StandInServers.send(exchange, status, type, body);
	}

	private static Object route(String method, String path, Map<String, String> params) throws Exception {
		if (path.equals("/oauth/access_token") && method.equals("POST"))
			return signIn(params);
		String[] caller = tokens.get(params.get("access_token"));
		if (caller == null)
			throw new GraphError(400, 190, "Invalid OAuth access token.");
		JSONObject me = user(caller[0]);
		switch (method + " " + path) {
		case "GET /me":
			return fields(me, params.get("fields"));
		case "GET /me/friends":
		case "GET /me/invitable_friends":
			return friends(me, path.endsWith("/friends"), params);
		case "GET /me/ids_for_business": {
			JSONArray list = new JSONArray();
			JSONObject ids = me.getJSONObject("app_ids");
			for (Iterator<String> it = ids.keys(); it.hasNext();) {
				String app = it.next();
				list.put(new JSONObject().put("id", ids.getString(app)).put("app", app(app)));
			}
			return new JSONObject().put("data", list);
		}
		case "GET /me/apprequests": {
			JSONArray list = new JSONArray();
			JSONArray all = requests();
			for (int i = 0; i < all.length(); i++) {
				JSONObject r = all.getJSONObject(i);
				if (r.getString("to").equals(me.getString("id")) && r.getString("app").equals(caller[1]))
					list.put(shown(r));
			}
			return new JSONObject().put("data", list);
		}
		case "DELETE /me/permissions":
			tokens.values().removeIf(t -> t[0].equals(caller[0]) && t[1].equals(caller[1]));
			return new JSONObject().put("success", true);
		case "POST /dialog/apprequests":
			return sendRequests(me, caller[1], params);
		case "POST /me/feed": {
			JSONObject post = new JSONObject().put("id", me.getString("id") + "_" + nextId++).put("from", me.getString("id")).put("app", caller[1]);
			for (String key : new String[] { "message", "name", "link", "caption", "description", "picture" })
				if (params.containsKey(key))
					post.put(key, params.get(key));
			posts().put(post);
			System.out.println("graph server: post " + post);
			return new JSONObject().put("id", post.getString("id"));
		}
		default:
			if (method.equals("DELETE"))
				return deleteRequest(me, path.substring(1));
			throw new GraphError(400, 2500, "Unknown path components: " + path);
		}
	}

	private static JSONObject signIn(Map<String, String> params) throws Exception {
		if (app(params.get("client_id")) == null)
			throw new GraphError(400, 101, "Error validating application. Invalid application ID.");
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("email").equalsIgnoreCase(String.valueOf(params.get("email")))
					&& u.getString("password").equals(params.get("password"))) {
				byte[] bytes = new byte[24];
				random.nextBytes(bytes);
				StringBuilder token = new StringBuilder("EAA");
				for (byte b : bytes)
					token.append(String.format("%02x", b));
				tokens.put(token.toString(), new String[] { u.getString("id"), params.get("client_id") });
				return new JSONObject().put("access_token", token.toString()).put("token_type", "bearer").put("expires_in", TOKEN_SECONDS);
			}
		}
		throw new GraphError(400, 401, "The e-mail address or password is incorrect.");
	}

	private static JSONObject friends(JSONObject me, boolean installed, Map<String, String> params) throws Exception {
		JSONArray ids = me.getJSONArray("friends");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject friend = user(ids.getString(i));
			if (friend.getBoolean("installed") == installed)
				found.add(fields(friend, params.get("fields")));
		}
		// Graph pages such lists with cursors and a paging object. Here the list is only cut at
		// limit (25 if not given) and no paging comes back, so friends past the limit can't be
		// fetched, while total_count still counts them all.
		int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
		JSONArray list = new JSONArray();
		for (int i = 0; i < found.size() && i < limit; i++)
			list.put(found.get(i));
		return new JSONObject().put("data", list).put("summary", new JSONObject().put("total_count", found.size()));
	}

	private static JSONObject sendRequests(JSONObject me, String app, Map<String, String> params) throws Exception {
		String to = params.getOrDefault("to", "").trim();
		if (to.isEmpty())
			throw new GraphError(400, 4201, "User canceled the Dialog flow");
		if (!params.containsKey("message") || params.get("message").isEmpty())
			throw new GraphError(400, 100, "Param message must be non-empty");
		String friends = "," + me.getJSONArray("friends").join(",").replace("\"", "") + ",";
		String[] recipients = to.split("\\s*,\\s*");
		for (String id : recipients)
			if (!friends.contains("," + id + ","))
				throw new GraphError(400, 100, "Invalid recipient: " + id);
		String group = String.valueOf(nextId++);
		JSONArray sentTo = new JSONArray();
		for (String id : recipients) {
			JSONObject r = new JSONObject().put("id", group + "_" + id).put("app", app).put("from", me.getString("id")).put("to", id)
					.put("message", params.get("message"));
			if (params.containsKey("title"))
				r.put("title", params.get("title"));
			if (params.containsKey("data"))
				r.put("data", params.get("data"));
			requests().put(r);
			sentTo.put(id);
		}
		System.out.println("graph server: app request " + group + " to " + sentTo + ": " + params.get("message"));
		return new JSONObject().put("request", group).put("to", sentTo);
	}

	private static JSONObject deleteRequest(JSONObject me, String id) throws Exception {
		JSONArray all = requests();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("id").equals(id) && (r.getString("to").equals(me.getString("id")) || r.getString("from").equals(me.getString("id")))) {
				all.remove(i);
				return new JSONObject().put("success", true);
			}
		}
		throw new GraphError(404, 803, "(#803) Some of the aliases you requested do not exist: " + id);
	}

	/** The request as Graph shows it: from, to and application as objects. */
	private static JSONObject shown(JSONObject r) throws Exception {
		JSONObject out = new JSONObject(r.toString());
		out.remove("app");
		out.put("application", app(r.getString("app")));
		out.put("from", fields(user(r.getString("from")), "id,name"));
		out.put("to", fields(user(r.getString("to")), "id,name"));
		return out;
	}

	/** The user's public fields among those asked for (id always; the default is id and name). */
	private static JSONObject fields(JSONObject user, String fields) throws Exception {
		JSONObject out = new JSONObject().put("id", user.getString("id"));
		for (String f : (fields == null ? "id,name" : fields).split(",")) {
			f = f.trim();
			boolean hidden = false;
			for (String p : PRIVATE_FIELDS)
				hidden |= p.equals(f);
			if (!hidden && user.has(f))
				out.put(f, user.get(f));
		}
		return out;
	}

	private static JSONObject user(String id) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("id").equals(id))
				return users.getJSONObject(i);
		throw new GraphError(404, 803, "(#803) Some of the aliases you requested do not exist: " + id);
	}

	private static JSONObject app(String id) throws Exception {
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++)
			if (apps.getJSONObject(i).getString("id").equals(id))
				return apps.getJSONObject(i);
		return null;
	}

	/** A PNG of the user's colour at the asked size (1 to 512, default 50). */
	private static byte[] picture(String id, Map<String, String> params) throws Exception {
		int rgb = Integer.parseInt(user(id).getString("color"), 16);
		int width = Math.max(1, Math.min(512, Integer.parseInt(params.getOrDefault("width", "50"))));
		int height = Math.max(1, Math.min(512, Integer.parseInt(params.getOrDefault("height", "50"))));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < height; y++) {
				z.write(0);
				for (int x = 0; x < width; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		new DataOutputStream(header).writeInt(width);
		new DataOutputStream(header).writeInt(height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] bytes) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(bytes);
		out.writeInt(bytes.length);
		out.writeBytes(type);
		out.write(bytes);
		out.writeInt((int) crc.getValue());
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static final class GraphError extends Exception {
		final int status, code;

		GraphError(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}

		String json() {
			try {
				// Every error here has type OAuthException and carries no error_subcode or
				// fbtrace_id, fields that Graph's error objects can carry.
				return new JSONObject().put("error", new JSONObject().put("message", getMessage()).put("type", "OAuthException").put("code", code)).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
