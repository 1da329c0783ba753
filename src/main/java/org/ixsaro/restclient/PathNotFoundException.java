/*
 * Checked exception raised when a JSON or XPath query matches nothing.
 */
package org.ixsaro.restclient;

public class PathNotFoundException extends Exception {

	public PathNotFoundException(String message) {
		super(message);
	}

}
