package t4j.http;

/**
 * Stand-in for t4j's request token: only the address of its authorization page.
 */
public class RequestToken {

	private final String authenticationURL;

	public RequestToken(String authenticationURL) {
		this.authenticationURL = authenticationURL;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}
}
