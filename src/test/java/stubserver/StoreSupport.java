package stubserver;

/**
 * Test support: reaches the platform stand-in's in-memory store, for a test that needs seed items
 * changed (e.g. dated today) before the app reads them.
 */
public final class StoreSupport {

	private StoreSupport() {
	}

	/** The stored data of a method (as PlatformServer serves and changes it). */
	public static Object data(PlatformServer server, String method) {
		return server.data.get(method);
	}
}
