/*
 * Holds a timestamp and ratio in volatile fields, so each write is visible across threads.
 */
package unnamed;

public class Timestamped {
    public volatile long timestamp;
    public volatile float ratio;
}
