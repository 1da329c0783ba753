package org.ixsaro.restclient;

import org.apache.http.client.methods.HttpRequestBase;
import org.jetbrains.annotations.NotNull;

/**
 * https plugin
 */
public interface RestClientPlugin {

	/**
	 * Invokes the plugin. The plugin is supposed to
	 * invoke the rest of the call chain using the specified
	 * baton instance, if it chooses to allow the computation
	 * to continue.
	 *
	 * @param context the context
	 * @param baton   the baton to invoke next
	 */
	void plugin(@NotNull PluginContext context, @NotNull PluginChain baton) throws Exception;

	/**
	 * interface for invoking next plugin in chain
	 */
	interface PluginChain {
		/**
		 * The rest of the chain runs only if the plugin calls this, so a plugin can stop a call.
		 */
		void continueChain() throws Exception;
	}

	/**
	 * Plugins share one context, so setRequest, setResponse or setURI made here are visible to
	 * later plugins.
	 */
	interface PluginContext {
		HttpRequestBase getRequest();

		RestClientResponse getResponse();

		boolean isResponseAvailable();

		void setRequest(HttpRequestBase request);

		void setResponse(RestClientResponse response);

		String getURI();

		void setURI(String uri);
	}

}
