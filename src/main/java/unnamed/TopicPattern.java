/*
 * Declares a serializable topic pattern node with '*' and '+' wildcard constants, coverage and
 * overlap tests between patterns, and child nodes reached through iterator and addChild.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public interface TopicPattern extends Serializable {

    String STAR_WILDCARD = "*";

    String PLUS_WILDCARD = "+";

    boolean covers(TopicPattern c);

    boolean overlaps(TopicPattern c);

    boolean isLeaf();

    boolean contains(String topicName);

    @Override
    boolean equals(Object o);

    String getName();

    @Override
    int hashCode();

    Iterator<TopicPattern> iterator();
    void addChild(TopicPattern p);
    boolean isWildcard();
}
