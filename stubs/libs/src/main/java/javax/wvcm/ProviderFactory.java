/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): creates providers by class name.
 */
package javax.wvcm;

import java.util.Map;

/**
 * Creates a provider by its class name. The class needs a public constructor (Callback, Map).
 */
public final class ProviderFactory {

	private ProviderFactory() {
	}

	/**
	 * Creates the named provider.
	 *
	 * @param providerName class name, e.g. org.apache.wvcm.ProviderImpl
	 * @param callback supplies the credentials
	 * @param h provider settings (scheme, host, port, context, ...)
	 */
	public static Provider createProvider(String providerName, Callback callback, Map h) throws Exception {
		Class<?> c = Class.forName(providerName);
		return (Provider) c.getConstructor(Callback.class, Map.class).newInstance(callback, h);
	}

	/** Asked by a provider for the credentials of a realm. */
	public interface Callback {

		/**
		 * @param realm the realm the server names
		 * @param retryCount 0 for the first try, then the number of failed tries
		 */
		Authentication getAuthentication(String realm, Integer retryCount);

		/** A login name and its password. */
		interface Authentication {
			String loginName();

			String password();
		}
	}
}
