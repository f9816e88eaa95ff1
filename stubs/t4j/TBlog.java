package t4j;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import t4j.http.AccessToken;
import t4j.http.RequestToken;

/**
 * Stand-in for the NetEase weibo client t4j.TBlog, which no registry serves. Sign-in answers at
 * once with tokens made here; a post is kept in SENT as {token, content, picture path or null}.
 */
public class TBlog {

	/** Every post made, in order. */
	public static final List<String[]> SENT = new ArrayList<String[]>();

	private String token;

	public RequestToken getOAuthRequestToken() throws TBlogException {
		return new RequestToken("http://api.netease-weibo.example/oauth/authenticate?oauth_token=" + UUID.randomUUID());
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken) throws TBlogException {
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public void updateStatus(String status) throws TBlogException {
		SENT.add(new String[] { token, status, null });
	}

	public void updateImage(String status, File image) throws TBlogException {
		SENT.add(new String[] { token, status, image.getPath() });
	}
}
