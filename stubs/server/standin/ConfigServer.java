// Stand-in for the config server that TimeService reads (it can't be had here). It listens on
// 127.0.0.1:80 for the server's host, which stubs/hosts points here, and serves each path from the
// file of that name in a folder (stubs/config: mainswitch.php, details.php, switch.php, icon.png);
// a missing file is a 404.
// A person starts it with: java stubs/server/standin/ConfigServer.java [folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
	private final HttpServer server;
	private final Path folder;

	public ConfigServer(Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/config").toAbsolutePath().normalize();
		new ConfigServer(folder);
		System.out.println("Config server stand-in on http://127.0.0.1:80 serving " + folder);
	}
}
