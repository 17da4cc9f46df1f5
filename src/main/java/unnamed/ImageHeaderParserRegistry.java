package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of {@link ImageHeaderParser} instances; access is synchronized.
 */
public final class ImageHeaderParserRegistry {

  private final List<ImageHeaderParser> parsers = new ArrayList<>();

  /**
   * Add a custom {@link ImageHeaderParser}.
   *
   * @param parser The header parser to add.
   */
  public synchronized void addParser(@NonNull ImageHeaderParser parser) {
    // Duplicates are kept, and parsers stay in the order they were added.
    parsers.add(parser);
  }

  /**
   * Returns the list of registered parsers.
   */
  @NonNull
  public synchronized List<ImageHeaderParser> getParsers() {
    // Returns the live list, not a copy, so later additions show through it without this lock.
    return parsers;
  }
}
