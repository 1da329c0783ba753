package org.ixsaro.restclient;

import java.io.InputStream;

import org.apache.http.entity.ContentType;
import org.jetbrains.annotations.NotNull;

/**
 * metody powodujące wykonanie zapytania zwracają wyniki
 */
public interface RestClientDataCall extends BaseRestClientCall<RestClientDataCall> {

	/**
	 * sets encoding of parameters
	 *
	 * @param encoding encoding name
	 * @return call
	 */
	@NotNull
	RestClientDataCall parametersEncoding(@NotNull String encoding);

	/**
	 * sets text content body
	 *
	 * @param body        body
	 * @param contentType Content-Type
	 * @return call
	 */
	@NotNull
	RestClientDataCall body(@NotNull String body, @NotNull ContentType contentType);

	/**
	 * sets binary content body
	 *
	 * @param body        body
	 * @param contentType Content-Type
	 * @return call
	 */
	@NotNull
	RestClientDataCall body(@NotNull byte[] body, @NotNull ContentType contentType);

	/**
	 * sets stream content body
	 *
	 * @param body        body
	 * @param contentType Content-Type
	 * @return call
	 */
	@NotNull
	RestClientDataCall body(@NotNull InputStream body, @NotNull ContentType contentType);

}
