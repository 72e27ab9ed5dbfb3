// Stand-in for the web SMS gateway that SmsCaptcha posts to (it can't be had here). It listens on
// 127.0.0.1:443 for the gateway's host, which stubs/hosts points here, with the key in the trust store
// that the build makes (target/gateway.p12), records each message it is given and answers with a
// message id of its own; a post without phone or text gets an error line with status 400.
// A person starts it with:
// java -Djavax.net.ssl.trustStore=target/gateway.p12 -Djavax.net.ssl.trustStorePassword=changeit stubs/server/standin/SmsGateway.java
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmsGateway {
	public static final String PATH = "/api/sendmsg.php";
	/** Each message received: its phone, sender and text fields. */
	public final List<Map<String, String>> messages = new ArrayList<>();
	private final HttpsServer server;

	public SmsGateway() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String answer;
		int status = 400;
		if (form.get("phone") == null || form.get("phone").isEmpty() || form.get("text") == null || form.get("text").isEmpty()) {
			answer = "Error: phone and text are required";
		} else {
			Map<String, String> message = new HashMap<>();
			message.put("phone", form.get("phone"));
			message.put("sender", form.get("sender"));
			message.put("text", form.get("text"));
			synchronized (messages) {
				messages.add(message);
				answer = "S." + messages.size();
				status = 200;
			}
			System.out.println("gateway: " + message + " -> " + answer);
		}
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new SmsGateway();
		System.out.println("SMS gateway stand-in on https://127.0.0.1:443" + PATH);
	}
}
