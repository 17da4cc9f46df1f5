/*
 * Adapts java.util.regex.Pattern to b50: the stored pattern supplies flags, source text and
 * toString, and OooO0Oo creates a new Matcher for the given input and wraps it in RegexMatcher,
 * which forwards each w40 method to one Matcher call.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of {@link b50} backed by {@link Pattern}.
 */
@uy0
@qu1
final class RegexPattern2 extends b50 implements Serializable {
    private final Pattern pattern;

    RegexPattern2(Pattern pattern) {
        this.pattern = e04.OooOooo(pattern);
    }

    @Override
    public int OooO0O0() {
        return pattern.flags();
    }

    @Override
    public w40 OooO0Oo(CharSequence t) {
        return new RegexMatcher(pattern.matcher(t));
    }

    @Override
    public String OooO0o0() {
        return pattern.pattern();
    }

    @Override
    public String toString() {
        return pattern.toString();
    }

    private static final long serialVersionUID = 0;

    /**
     * Each RegexMatcher holds one stateful Matcher, so start and end describe the last successful
     * match or find and throw IllegalStateException when there is none.
     */
    private static final class RegexMatcher extends w40 {
        final Matcher matcher;

        RegexMatcher(Matcher matcher) {
            this.matcher = e04.OooOooo(matcher);
        }

        @Override
        public int OooO0o() {
            return matcher.start();
        }

        @Override
        public int OooO00o() {
            return matcher.end();
        }

        @Override
        public boolean OooO0Oo() {
            return matcher.matches();
        }

        @Override
        public boolean OooO0O0() {
            return matcher.find();
        }

        @Override
        public boolean OooO0OO(int index) {
            // Matcher.find(int) resets the matcher and then searches from that index, so earlier
            // find progress is lost.
            return matcher.find(index);
        }

        @Override
        public String OooO0o0(String replacement) {
            // Matcher.replaceAll also resets the matcher, so later find calls start again from the
            // beginning of the input.
            return matcher.replaceAll(replacement);
        }
    }
}
