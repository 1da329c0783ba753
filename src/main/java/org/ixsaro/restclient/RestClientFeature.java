package org.ixsaro.restclient;

/**
 * Constants are compared by name or ordinal, so reordering or renaming them changes any stored or
 * persisted form.
 */
public enum RestClientFeature {
	ENABLE_COOKIES,

	/**
	 * Enables automatic handling of HTTP redirects.
	 */
	AUTOMATIC_REDIRECTS
}
