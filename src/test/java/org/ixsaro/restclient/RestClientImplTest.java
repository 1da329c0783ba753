/*
 * Checks the client against a local JDK HTTP server that echoes the method, the path with its
 * query, the Cookie header and the body. Response parsing is tested on hand-built responses.
 * Covered cases are query versus form encoding, parameter charsets, an invalid URL, the cookie and
 * redirect features, and a plugin chain that rewrites the URI or answers without sending.
 */
package org.ixsaro.restclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.util.Set;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class RestClientImplTest {

	/**
	 * Builds a 200 response whose body is encoded in the declared type's charset, so parsing is
	 * tested without a server.
	 */
	private static RestClientResponse reply(String type, String body) throws IOException {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setHeader("Content-Type", type);
		response.setEntity(new StringEntity(body, ContentType.parse(type)));
		return new RestClientResponseImpl(response);
	}

	@Test
	public void clientSendsCallsThroughPluginsAndFeatures() throws Exception {
		// echoes the request; /go redirects, every reply sets a cookie
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Reply text is "METHOD uri cookies body"; the URI keeps the query as sent, and a missing
		// Cookie header prints as null.
		server.createContext("/", exchange -> {
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().get("Cookie") + " "
					+ new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.getResponseHeaders().add("Set-Cookie", "c=1");
			exchange.getResponseHeaders().add("Location", "/");
			// A length of 0 makes the server send a chunked body of unknown size.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/go") ? 302 : 200, 0);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// An empty feature set means no cookie store and no redirect following.
		var client = new RestClientImpl(Set.of());
		// ż is the two UTF-8 bytes C5 BC; b with a null value is written without '='.
		assertEquals("GET /?a=%C5%BC&b [x] ", client.get(url).parameter("a", "ż").parameter("b", null).header("Cookie", "x").execute().getContent());
		// In ISO-8859-2 ż is the single byte BF; with no body the POST sends the parameters as its
		// form entity and leaves the path bare.
		assertEquals("POST / null a=%BF", client.post(url).parametersEncoding("ISO-8859-2").parameter("a", "ż").execute().getContent());
		// Because an explicit body is given, the PUT parameters move to the query string.
		assertEquals("PUT /?a=1 null b", client.put(url).parameter("a", 1).body("b", ContentType.TEXT_PLAIN).execute().getContent());
		assertThrows(MalformedURLException.class, () -> client.get("no url"));

		// With all features on, the 302 from /go is followed to /, and the cookie set by the first
		// reply is sent back.
		assertEquals("GET / [c=1] ", new RestClientImpl(Set.of(RestClientFeature.values())).get(url + "go").execute().getContent());
		// Without redirect handling, the 302 itself is returned.
		assertEquals(302, client.get(url + "go").execute().getStatusLine().getStatusCode());
		// This client stores no cookies, so none is sent.
		assertEquals("GET / null ", client.get(url).execute().getContent());

		// The first plugin appends "p" to every URI; the second answers URIs ending in "/ap"
		// itself, so the server is never called.
		var plugged = new RestClientImpl(Set.of(), (context, chain) -> {
			context.setURI(context.getURI() + "p");
			chain.continueChain();
		}, (context, chain) -> {
			if (context.getURI().endsWith("/ap")) {
				context.setResponse(reply("text/plain", "a"));
			} else {
				chain.continueChain();
			}
		});
		// url ends with '/', so the path sent becomes "/p".
		assertEquals("GET /p null ", plugged.get(url).execute().getContent());
		// url + "a" becomes ".../ap", so the canned "a" comes back instead of the server's echo.
		assertEquals("a", plugged.get(url + "a").execute().getContent());
		server.stop(0);
	}

	@Test
	public void responseReadsJsonXmlHtmlAndDumps() throws Exception {
		RestClientResponse json = reply("application/json", "{\"a\":1}");
		// The JSON number comes back as Integer, so it equals the int 1.
		assertEquals(1, json.json("$.a"));
		assertThrows(PathNotFoundException.class, () -> json.json("$.b"));
		// application/json fails the XML type pattern before any parsing.
		assertThrows(InvalidTypeOfContentException.class, () -> json.xPath("/a"));
		RestClientResponse xml = reply("application/atom+xml", "<a><b>c</b></a>");
		assertEquals("c", xml.xPath("/a/b"));
		assertThrows(PathNotFoundException.class, () -> xml.xPath("/a/c"));
		// The body is encoded in ISO-8859-2 and decoded with the declared charset, so ż survives
		// the round trip.
		RestClientResponse html = reply("text/html; charset=ISO-8859-2", "ż");
		assertEquals("ż", html.html("body").text());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(out, true, "UTF-8");
		html.dump(true, print);
		html.dump(false, print);
		// The first dump prints the status line, headers and a blank line before the body; the
		// second prints only the body.
		assertEquals("HTTP/1.1 200 OK\nContent-Type: text/html; charset=ISO-8859-2\n\nż\nż\n", out.toString("UTF-8"));
	}

}
