/*
 * Checked exception whose message is the rejected MIME type.
 */
package org.ixsaro.restclient;

public class InvalidTypeOfContentException extends Exception {

	public InvalidTypeOfContentException(String message) {
		super(message);
	}

}
