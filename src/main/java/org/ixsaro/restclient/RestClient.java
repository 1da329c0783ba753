package org.ixsaro.restclient;

import java.net.MalformedURLException;

import org.jetbrains.annotations.NotNull;

/**
 * Interfejs frontowy klienta https
 */
public interface RestClient extends AutoCloseable {

	/**
	 * prepares GET call
	 */
	@NotNull
	RestClientCall get(@NotNull String url) throws MalformedURLException;

	/**
	 * prepares HEAD call
	 */
	@NotNull
	RestClientCall head(@NotNull String url) throws MalformedURLException;

	/**
	 * prepares OPTIONS call
	 */
	@NotNull
	RestClientCall options(@NotNull String url) throws MalformedURLException;

	/**
	 * prepares DELETE call
	 */
	@NotNull
	RestClientCall delete(@NotNull String url) throws MalformedURLException;

	/**
	 * prepares POST call
	 */
	@NotNull
	RestClientDataCall post(@NotNull String url) throws MalformedURLException;

	/**
	 * prepares PUT call
	 */
	@NotNull
	RestClientDataCall put(@NotNull String url) throws MalformedURLException;

}
