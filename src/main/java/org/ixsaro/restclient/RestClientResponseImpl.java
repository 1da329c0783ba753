/*
 * Holds an HTTP response's status line, headers and whole body, read into a byte array when it is
 * built, so the content can be read any number of times. Text is decoded with the Content-Type
 * charset, or UTF-8 if none is given. json, xPath and html parse that content on each call. json
 * and xPath first check the MIME type against a pattern.
 */
package org.ixsaro.restclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.jayway.jsonpath.JsonPath;

public class RestClientResponseImpl implements RestClientResponse, BinaryContent {

	private final StatusLine statusLine;

	private final Header[] headers;

	private final byte[] content;

	public RestClientResponseImpl(HttpResponse response) throws IOException {
		statusLine = response.getStatusLine();
		headers = response.getAllHeaders();
		// A response without an entity gets an empty array, so the other methods need no null
		// checks.
		content = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	public Header[] getAllHeaders() {
		return headers;
	}

	public BinaryContent getBinaryContent() {
		return this;
	}

	public InputStream getStream() {
		return new ByteArrayInputStream(content);
	}

	/**
	 * Each getStream call builds a fresh stream over the same bytes.
	 */
	public boolean isRepeatable() {
		return true;
	}

	public Optional<Long> getLength() {
		return Optional.of((long) content.length);
	}

	public Optional<String> getContentType() {
		return getHeader("Content-Type");
	}

	/**
	 * Nothing to release, since the content is already in memory.
	 */
	public void close() {
	}

	public String getContent() {
		// A Content-Type without a charset makes getCharset return null, which map turns into
		// empty, so "application/json" is decoded as UTF-8.
		return new String(content, getContentType().map(ContentType::parse).map(ContentType::getCharset).orElse(StandardCharsets.UTF_8));
	}

	private void requireType(String types) throws InvalidTypeOfContentException {
		// A missing Content-Type becomes "", which fails both patterns used here. matches needs
		// the whole MIME type to fit, so "application/atom+xml" passes ".+\+xml".
		String type = getContentType().map(ContentType::parse).map(ContentType::getMimeType).orElse("");
		if (!type.matches(types)) {
			throw new InvalidTypeOfContentException(type);
		}
	}

	public Object json(String jsonPath) throws PathNotFoundException, InvalidTypeOfContentException {
		requireType("application/json|.+\\+json");
		try {
			// Returns the matched value typed from the JSON, e.g. Integer 1 for "$.a" on {"a":1}.
			return JsonPath.read(getContent(), jsonPath);
		} catch (com.jayway.jsonpath.PathNotFoundException e) {
			throw new PathNotFoundException(e.getMessage());
		}
	}

	public Object xPath(String expression, QName returnType) throws XPathExpressionException, PathNotFoundException, InvalidTypeOfContentException {
		requireType("(text|application)/xml|.+\\+xml");
		// Parses the raw bytes rather than the decoded text, so the XML parser takes the encoding
		// from the document itself.
		Object result = XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(getStream()), returnType);
		// A NODE query that matches nothing yields null, which is reported as
		// PathNotFoundException.
		if (result == null) {
			throw new PathNotFoundException(expression);
		}
		return result;
	}

	public String xPath(String expression) throws XPathExpressionException, PathNotFoundException, InvalidTypeOfContentException {
		// Text of the first matching node, including the text of all its descendants.
		return ((Node) xPath(expression, XPathConstants.NODE)).getTextContent();
	}

	public Elements html(String cssQuerySelector) {
		// No type check here: any content is parsed leniently as HTML.
		return Jsoup.parse(getContent()).select(cssQuerySelector);
	}

	public void dump(boolean printHeaders, PrintStream out) {
		// A null stream makes dump print nothing.
		if (out == null) {
			return;
		}
		if (printHeaders) {
			out.println(statusLine);
			for (Header header : headers) {
				out.println(header);
			}
			out.println();
		}
		out.println(getContent());
	}

}
