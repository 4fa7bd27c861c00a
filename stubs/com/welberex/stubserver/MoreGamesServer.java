/*
 * Stand-in for the maker's more-games and newsletter server, on this machine (see the server_url
 * setting). POST /games answers the catalogue in catalogue.json beside this file; POST /subscribe
 * records the form's name and e-mail and answers success, or failure when the e-mail is missing.
 */
package com.welberex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGamesServer
{
	private final HttpServer mServer;
	private final List<String> mSubscribers = Collections.synchronizedList(new ArrayList<String>());

	public MoreGamesServer(int port) throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/games", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				readAll(exchange.getRequestBody());
				answer(exchange, 200, readAll(MoreGamesServer.class.getResourceAsStream("catalogue.json")));
			}
		});
		mServer.createContext("/subscribe", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
				String email = form.get("email");
				if (email == null || email.length() == 0) {
					answer(exchange, 400, "{\"status\":\"error\",\"message\":\"e-mail missing\"}");
				} else {
					mSubscribers.add(form.get("name") + " <" + email + ">");
					answer(exchange, 200, "{\"status\":\"ok\"}");
				}
			}
		});
		mServer.start();
	}

	/** Each subscription received, as "name <e-mail>". */
	public List<String> getSubscribers()
	{
		return mSubscribers;
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private static Map<String, String> parseForm(String body) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
