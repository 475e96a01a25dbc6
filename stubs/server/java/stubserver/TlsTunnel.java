// The replacement server's door for the app's https URLs. With -Dhttps.proxyHost/-Dhttps.proxyPort
// pointing here, an https request arrives as "CONNECT host:443"; the tunnel answers it, ends TLS
// with the build's test certificate (target/tls/server.p12, made by keytool in the build; the app
// trusts it through -Djavax.net.ssl.trustStore=target/tls/trust.p12) and passes the plain request
// on to the server's HTTP port, which routes it by path like any other.
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsTunnel {
	static final String KEYSTORE = "target/tls/server.p12";
	static final char[] PASSWORD = "replacement".toCharArray();

	private final ServerSocket listener;
	private final SSLSocketFactory tls;
	private final int plainPort;

	TlsTunnel(int plainPort) throws Exception {
		this.plainPort = plainPort;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "tls-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return listener.getLocalPort();
	}

	void stop() {
		try {
			listener.close();
		} catch (IOException ignored) {
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				final Socket client = listener.accept();
				Thread serve = new Thread(() -> serve(client), "tls-tunnel-client");
				serve.setDaemon(true);
				serve.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			// The CONNECT head is read byte by byte, so that nothing of the TLS handshake is taken.
			InputStream in = client.getInputStream();
			int matched = 0;
			while (matched < 4) {
				int b = in.read();
				if (b < 0) {
					client.close();
					return;
				}
				matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket secure = (SSLSocket) tls.createSocket(client, null, client.getPort(), true);
			secure.setUseClientMode(false);
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), plainPort);
			Thread back = new Thread(() -> pump(plain, secure), "tls-tunnel-back");
			back.setDaemon(true);
			back.start();
			pump(secure, plain);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Copies from one socket to the other until either side closes, then closes both. */
	private static void pump(Socket from, Socket to) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException ignored) {
			}
		}
	}
}
