/*
 * Runs a local HTTP server that answers from files under stubs/server, answers "/" with "ok", and
 * logs every requested path for count and asked. start is idempotent except that it clears the
 * log, and stop lets a later start bind again.
 */
package com.games;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves stubs/server on port 80 of this machine, where the tests' hosts file points "su" and
 * "g.com"; unknown paths answer 404. Records the paths asked for.
 */
public class TestServer {
	private static HttpServer server;
	public static final List<String> requests = new ArrayList<String>();

	public static void start() throws Exception {
		// The log is cleared even when the server is already running, so every test begins with no
		// recorded requests.
		requests.clear();
		if (server != null)
			return;
		// Binds only the loopback address. On many systems, ports below 1024 need elevated rights.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Handler threads and the test thread share this list, so every access locks it.
			synchronized (requests) {
				requests.add(path);
			}
			Path file = Paths.get("stubs/server", path);
			// A directory is not a regular file, so asking for one gets a 404 like any unknown
			// path.
			byte[] body = path.equals("/") ? "ok".getBytes() : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			// A length of -1 means the response has no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	public static int count(String path) {
		synchronized (requests) {
			return java.util.Collections.frequency(requests, path);
		}
	}

	public static boolean asked(String path) {
		return count(path) > 0;
	}

	public static void stop() {
		if (server != null)
			server.stop(0);
		// Clearing the field lets the next start create and bind a fresh server.
		server = null;
	}
}
