package org.ixsaro.restclient;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * C is the implementing call type itself, so parameter() and header() chain without casts and keep
 * the concrete call type.
 */
public interface BaseRestClientCall<C extends BaseRestClientCall> {

	/**
	 * dodaje parametry do call
	 * <p>
	 * parametry zostaną umieszczone w url lub w body w zależności od metody
	 */
	@NotNull
	C parameter(@NotNull String name, @Nullable Object value);

	/**
	 * dodaje nagłówek do wywołania
	 */
	@NotNull
	C header(@NotNull String name, @Nullable String value);

	/**
	 * zwraca odpowiedź serwera
	 */
	@NotNull
	RestClientResponse execute() throws IOException;

}
