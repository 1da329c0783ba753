/*
 * Describes closable binary content as an input stream with an optional length and content type,
 * plus a repeatable flag.
 */
package org.ixsaro.restclient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface BinaryContent extends AutoCloseable {

	@NotNull
	InputStream getStream() throws IOException;

	boolean isRepeatable();

	@NotNull
	Optional<Long> getLength();

	@NotNull
	Optional<String> getContentType();

	/**
	 * Redeclared without a throws clause, so callers using try-with-resources need not handle a
	 * checked exception.
	 */
	@Override
	void close();
}
