package org.ixsaro.restclient;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpressionException;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.select.Elements;

/**
 * Being Serializable, implementations must keep only serializable state or mark fields transient.
 */
public interface RestClientResponse extends Serializable {

	/**
	 * get status line of reply
	 */
	@NotNull
	StatusLine getStatusLine();

	/**
	 * get reply headers
	 */
	@NotNull
	Header[] getAllHeaders();

	/**
	 * get content/byte stream
	 */
	@NotNull
	BinaryContent getBinaryContent() throws IOException;

	/**
	 * returns content
	 */
	@NotNull
	String getContent() throws IOException;

	/**
	 * Uses json jsonPath to extract data
	 */
	@Nullable
	Object json(@NotNull String jsonPath) throws IOException, PathNotFoundException, InvalidTypeOfContentException;

	/**
	 * Uses XPath to extract data to defined type
	 */
	@NotNull
	Object xPath(@NotNull String expression, @NotNull QName returnType) throws IOException, XPathExpressionException, PathNotFoundException, InvalidTypeOfContentException;

	/**
	 * Uses XPath to extract data to string
	 */
	@NotNull
	String xPath(@NotNull String expression) throws IOException, XPathExpressionException, PathNotFoundException, InvalidTypeOfContentException;

	/**
	 * Uses CSS3 query selector to extract elements. Use ":matches" selector with regexp if needed.
	 */
	@NotNull
	Elements html(@NotNull String cssQuerySelector) throws IOException;

	/**
	 * Prints content and headers to PrintStream
	 */
	void dump(boolean printHeaders, @Nullable PrintStream out) throws IOException;

	/**
	 * Prints content and headers to stdout
	 */
	default void dump(boolean printHeaders) throws IOException {
		// Always writes to System.out, because the two-argument dump accepts null but this
		// overload never passes it.
		dump(printHeaders, System.out);
	}

	/**
	 * Header names are compared ignoring case, and the first matching header wins when a name
	 * repeats.
	 */
	default Optional<String> getHeader(String name) {
		Header[] headers = getAllHeaders();
		// A null header array is treated as having no headers, even though getAllHeaders is
		// declared non-null.
		if (headers != null) {
			for (Header h : headers) {
				if (name.equalsIgnoreCase(h.getName())) {
					return Optional.of(h.getValue());
				}
			}
		}
		// Reached on a null array, an empty array, or no matching name.
		return Optional.empty();
	}
}
