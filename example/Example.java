/*
 * Command-line demo: sends a GET to the first argument with all client features on, adds each
 * later argument as a query parameter, and prints the response with its headers.
 */
import java.util.EnumSet;

import org.ixsaro.restclient.RestClientCall;
import org.ixsaro.restclient.RestClientFeature;
import org.ixsaro.restclient.RestClientImpl;

public class Example {

	public static void main(String[] args) throws Exception {
		try (RestClientImpl client = new RestClientImpl(EnumSet.allOf(RestClientFeature.class))) {
			RestClientCall call = client.get(args[0]);
			for (int i = 1; i < args.length; i++) {
				// The split is at the first '=' only, so values may contain '='; each argument
				// needs one.
				String[] parameter = args[i].split("=", 2);
				call.parameter(parameter[0], parameter[1]);
			}
			call.execute().dump(true);
		}
	}

}
