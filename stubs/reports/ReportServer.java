// Stand-in for the crash report server at reports.example:8888: it takes the form that
// CrashReportHandler posts to /app/stacktrace and prints each report's fields.
package reports;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ReportServer {
	public static void main(String[] args) throws IOException {
		start(report -> {
			report.forEach((name, value) -> System.out.println(name + ": " + value));
			System.out.println();
		});
		System.out.println("listening on 127.0.0.1:8888");
	}

	public static HttpServer start(Consumer<Map<String, String>> onReport) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
		server.createContext("/app/stacktrace", exchange -> {
			boolean post = "POST".equals(exchange.getRequestMethod());
			String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			exchange.sendResponseHeaders(post ? 200 : 405, -1);
			exchange.close();
			if (!post)
				return;
			Map<String, String> report = new LinkedHashMap<>();
			for (String field : form.split("&")) {
				String[] pair = field.split("=", 2);
				report.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
			}
			onReport.accept(report);
		});
		server.start();
		return server;
	}
}
