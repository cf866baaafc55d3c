// Stand-in for the maker's three web services (they cannot be had here): a plain HTTP server on
// this machine that answers them from files in a folder named on its command line.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Plays the cross-promotion service (crosspromo.example), the redirect service
 * (goto.server.example) and the promo-message service (toast.example). Nothing it answers is
 * written here.
 *
 * The file for a request is FOLDER/host/path. When a request posts a "game" field (the banner
 * service) or a "bundle" field (the message service), the field's value is added to the path as
 * its last name:
 *
 *   POST http://crosspromo.example/ game=and-dga-en          FOLDER/crosspromo.example/and-dga-en
 *   GET  http://crosspromo.example/img/b1.png                FOLDER/crosspromo.example/img/b1.png
 *   POST http://goto.server.example/and-dga-full/and-dga-free
 *                                     FOLDER/goto.server.example/and-dga-full/and-dga-free
 *   POST http://toast.example/ bundle=ludo_game_kazisien     FOLDER/toast.example/ludo_game_kazisien
 *
 * A missing file is answered 404, a path that leads outside the folder 403. Each request is
 * logged on standard output. The files are read at each request, so they can be changed while it
 * runs.
 *
 * Start: java stubs/standin/ServicesServer.java FOLDER (listens on 127.0.0.1 port 80, the port
 * the app's addresses imply; stubs/hosts points the three hosts there).
 */
public class ServicesServer
{
	private final Path folder;
	private final HttpServer server;

	public ServicesServer(Path folder, int port) throws IOException
	{
		this.folder = folder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		try (exchange)
		{
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			String posted = field(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			if (posted != null)
				path = path + "/" + posted;

			Path base = folder.resolve(host).normalize();
			Path file = folder.resolve(host + "/" + path).normalize();
			int status;
			byte[] body = new byte[0];
			if (host.isEmpty() || !folder.equals(base.getParent()) || !file.startsWith(base))
				status = 403;
			else if (!Files.isRegularFile(file))
				status = 404;
			else
			{
				status = 200;
				body = Files.readAllBytes(file);
			}
			System.out.println(exchange.getRequestMethod() + " http://" + host + exchange.getRequestURI().getPath()
					+ (posted != null ? " [" + posted + "]" : "") + " -> " + status + " " + folder.relativize(file));
			// Always with a body (an empty one is sent chunked): the app reads the body of every answer.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
	}

	/** The value of the posted game or bundle field, or null. */
	private static String field(String form)
	{
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1);
			if (name.equals("game") || name.equals("bundle"))
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 1 || !Files.isDirectory(Paths.get(args[0])))
		{
			System.err.println("usage: java stubs/standin/ServicesServer.java FOLDER");
			System.exit(2);
		}
		new ServicesServer(Paths.get(args[0]), 80).start();
		System.out.println("stand-in services on 127.0.0.1:80, answering from " + Paths.get(args[0]).toAbsolutePath());
	}
}
