/*
 * Logger factory that ignores the requested name and always returns the same silent logger
 * instance.
 */
package unnamed;

public class NopLoggerFactory implements ILoggerFactory {

    @Override
    public AppLogger getLogger(String name) {
        return SilentLogger.INSTANCE;
    }
}
