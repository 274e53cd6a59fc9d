package app.client.core.webapi;

public class ApiConfig {
	/**
	 * Base for API endpoints, for example host, port 443 and path api/v1 joined into one URL.
	 */
	public static final String apiBaseUrl = String.format("https://%s:%s/%s", "service.scooter.example", "443", "api/v1");
    public static final String hostUrl = String.format("https://%s:%s", "service.scooter.example", "443");
}
