/*
 * Abstract source of a Throwable that subclasses produce on demand.
 */
package unnamed;

public abstract class ThrowableProvider {

	protected ThrowableProvider()
	{
	}

	protected abstract Throwable getThrowable();

}
