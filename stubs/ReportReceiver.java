/*
 * Stand-in for the report server, which can't be had here: a small HTTP server
 * on 127.0.0.1 that takes the error reports posted by the error report dialog,
 * stamps each with ExceptionRewriter as a new file in a folder and answers a
 * short HTML page.
 *
 * Usage: java -cp "target/classes:target/dependency/*" stubs/ReportReceiver.java PORT FOLDER
 */
import info.synono.errorreport.io.ExceptionRewriter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReportReceiver {

	public static void main(String[] args) throws Exception {
		File folder = new File(args[1]);
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> receive(exchange, folder));
		server.start();
		System.out.println("Receiving error reports on http://127.0.0.1:" + args[0] + "/ into " + folder);
	}

	private static void receive(HttpExchange exchange, File folder) throws java.io.IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		String xml = null;
		try (InputStream in = exchange.getRequestBody()) {
			for (String field : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).split("&"))
				if (field.startsWith("error="))
					xml = URLDecoder.decode(field.substring(6), "UTF-8");
		}
		int status = 200;
		String page = "The error report was received. Thank you.";
		try {
			File file = File.createTempFile("report-", ".xml", folder);
			ExceptionRewriter.rewrite(xml, exchange.getRemoteAddress().getAddress().getHostAddress(), file);
			System.out.println(file.getName());
		} catch (Exception e) {
			status = 400;
			page = "The error report could not be stored: " + e;
		}
		byte[] body = ("<html><body><p>" + page + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
