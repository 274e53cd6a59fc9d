package app.client.core.webapi;

public class ApiConfig {
    // Host and port of the server; a run can point them elsewhere with the system properties
    // "api.host" and "api.port".
    private static final String host = System.getProperty("api.host", "service.scooter.example");
    private static final String port = System.getProperty("api.port", "443");

	/**
	 * Base for API endpoints, for example host, port 443 and path api/v1 joined into one URL.
	 */
	public static final String apiBaseUrl = String.format("https://%s:%s/%s", host, port, "api/v1");
    public static final String hostUrl = String.format("https://%s:%s", host, port);
}
