/*
 * Wraps an Apache HttpClient whose cookie and redirect handling is switched off unless the
 * matching feature is given, and hands out one fluent call object per request. A call collects
 * parameters, headers and an optional body. On execute it builds the final URI and entity, then
 * passes control through the plugins in array order. The last step sends the request and keeps the
 * fully buffered response. Plugins share the call's URI, request and response through the
 * PluginContext methods and may replace any of them or end the chain early.
 */
package org.ixsaro.restclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

public class RestClientImpl implements RestClient {

	private final CloseableHttpClient client;

	private final RestClientPlugin[] plugins;

	/**
	 * Any feature missing from the set disables the matching HttpClient behaviour; the plugins run
	 * in the given order on every execute.
	 */
	public RestClientImpl(Set<RestClientFeature> features, RestClientPlugin... plugins) {
		HttpClientBuilder builder = HttpClientBuilder.create();
		if (!features.contains(RestClientFeature.ENABLE_COOKIES)) {
			builder.disableCookieManagement();
		}
		if (!features.contains(RestClientFeature.AUTOMATIC_REDIRECTS)) {
			builder.disableRedirectHandling();
		}
		this.client = builder.build();
		this.plugins = plugins;
	}

	public RestClientCall get(String url) throws MalformedURLException {
		return new Call().open(new HttpGet(), url);
	}

	public RestClientCall head(String url) throws MalformedURLException {
		return new Call().open(new HttpHead(), url);
	}

	public RestClientCall options(String url) throws MalformedURLException {
		return new Call().open(new HttpOptions(), url);
	}

	public RestClientCall delete(String url) throws MalformedURLException {
		return new Call().open(new HttpDelete(), url);
	}

	/**
	 * POST and PUT use entity-enclosing requests, so with no explicit body execute sends their
	 * parameters as a form body instead of a query string.
	 */
	public RestClientDataCall post(String url) throws MalformedURLException {
		return new DataCall().open(new HttpPost(), url);
	}

	public RestClientDataCall put(String url) throws MalformedURLException {
		return new DataCall().open(new HttpPut(), url);
	}

	public void close() throws IOException {
		client.close();
	}

	/**
	 * C is the concrete call interface, so each fluent setter returns the caller's own type.
	 * Parameters and headers added before one execute are still there for the next.
	 */
	private abstract class AbstractCall<C extends BaseRestClientCall> implements BaseRestClientCall<C>, RestClientPlugin.PluginContext {

		private HttpRequestBase request;

		private String url;

		/**
		 * Keeps order and duplicates; a null value is kept and encoded as a bare name, like "b" in
		 * the test.
		 */
		private final List<NameValuePair> parameters = new ArrayList<>();

		private String encoding = "UTF-8";

		private HttpEntity body;

		/**
		 * Final URI string, rebuilt by each execute; plugins can read or replace it before the
		 * request is sent.
		 */
		private String uri;

		private RestClientResponse response;

		C open(HttpRequestBase request, String url) throws MalformedURLException {
			// Only validates: the URL object is discarded, and a string with no protocol such as
			// "no url" throws MalformedURLException here.
			new URL(url);
			this.request = request;
			this.url = url;
			return (C) this;
		}

		public C parameter(String name, Object value) {
			// Values are stored through toString, so the Integer 1 becomes "1".
			parameters.add(new BasicNameValuePair(name, value == null ? null : value.toString()));
			return (C) this;
		}

		public C header(String name, String value) {
			// The header goes straight onto the current request, so a plugin that swaps the
			// request with setRequest loses it unless it copies it over.
			request.addHeader(name, value);
			return (C) this;
		}

		public C parametersEncoding(String encoding) {
			this.encoding = encoding;
			return (C) this;
		}

		/**
		 * Each body method replaces any earlier body; execute only attaches it to entity-enclosing
		 * requests.
		 */
		public C body(String body, ContentType contentType) {
			this.body = new StringEntity(body, contentType);
			return (C) this;
		}

		public C body(byte[] body, ContentType contentType) {
			this.body = new ByteArrayEntity(body, contentType);
			return (C) this;
		}

		public C body(InputStream body, ContentType contentType) {
			this.body = new InputStreamEntity(body, contentType);
			return (C) this;
		}

		public RestClientResponse execute() throws IOException {
			// Starts again from the stored URL, so a repeated execute does not build on a URI that
			// a previous run or plugin changed.
			uri = url;
			response = null;
			if (request instanceof HttpEntityEnclosingRequestBase enclosing) {
				// With no explicit body, the parameters become a URL-encoded form entity in the
				// chosen charset.
				enclosing.setEntity(body != null ? body : new UrlEncodedFormEntity(parameters, encoding));
			}
			// Parameters go to the query when the method carries no entity, or when an explicit
			// body already fills it; e.g. PUT with a=1 and body "b" sends "/?a=1" with body "b".
			if (!parameters.isEmpty() && (body != null || !(request instanceof HttpEntityEnclosingRequestBase))) {
				// Uses '&' if the URL already has a query, otherwise starts one with '?'.
				uri += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(parameters, encoding);
			}
			try {
				// IO and runtime exceptions from plugins pass through unchanged, and any other
				// checked exception is wrapped in an IOException.
				proceed(0);
			} catch (IOException | RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
			// This happens when a plugin neither continues the chain nor sets a response.
			if (response == null) {
				throw new IOException("A plugin stopped the call without a response");
			}
			return response;
		}

		/**
		 * Runs recursively: the plugin at index gets a continuation that runs index+1, and after
		 * the last plugin the request is sent. A plugin that never calls its continuation stops
		 * the chain. Code after the continuation call runs once the later steps have returned.
		 */
		private void proceed(int index) throws Exception {
			if (index < plugins.length) {
				plugins[index].plugin(this, () -> proceed(index + 1));
				return;
			}
			// The URI is applied only here, so a plugin's setURI before it continues takes effect;
			// an unparsable string makes URI.create throw IllegalArgumentException.
			request.setURI(URI.create(uri));
			// The handler reads the whole entity into memory before HttpClient releases the
			// connection, so the response stays readable afterwards.
			response = client.execute(request, RestClientResponseImpl::new);
		}

		public HttpRequestBase getRequest() {
			return request;
		}

		public RestClientResponse getResponse() {
			return response;
		}

		public boolean isResponseAvailable() {
			return response != null;
		}

		public void setRequest(HttpRequestBase request) {
			this.request = request;
		}

		public void setResponse(RestClientResponse response) {
			this.response = response;
		}

		public String getURI() {
			return uri;
		}

		public void setURI(String uri) {
			this.uri = uri;
		}
	}

	/**
	 * The two call classes differ only in the interface type that the fluent methods return.
	 */
	private class Call extends AbstractCall<RestClientCall> implements RestClientCall {
	}

	private class DataCall extends AbstractCall<RestClientDataCall> implements RestClientDataCall {
	}

}
