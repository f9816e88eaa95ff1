package t4j;

/**
 * Stand-in for t4j's checked exception.
 */
public class TBlogException extends Exception {

	public TBlogException(String message) {
		super(message);
	}
}
