package unnamed;

import android.content.SharedPreferences;

/**
 * Helper for applying changes of a {@link SharedPreferences.Editor}.
 */
@Deprecated
public final class EditorCompat {
    private EditorCompat() {
    }

    /**
     * Applies editor changes, falling back to {@link SharedPreferences.Editor#commit()}
     * when {@link SharedPreferences.Editor#apply()} is not available.
     */
    @Deprecated
    public static final class EditorApplier {

        private static EditorApplier instance;
        private final ApplyWithFallback helper;

        private EditorApplier() {
            helper = new ApplyWithFallback();
        }

        /**
         * Returns the lazily created shared instance.
         */
        @Deprecated
        public static EditorApplier getInstance() {
            if (instance == null) {
                instance = new EditorApplier();
            }
            return instance;
        }

        /**
         * Applies the changes made to the editor.
         *
         * @see SharedPreferences.Editor#apply()
         */
        @Deprecated
        public void apply(@NonNullParam SharedPreferences.Editor editor) {
            helper.applyEditor(editor);
        }

        private static class ApplyWithFallback {
            ApplyWithFallback() {
            }

            /**
             * Calls {@link SharedPreferences.Editor#apply()} if it is available,
             * otherwise calls {@link SharedPreferences.Editor#commit()}
             *
             * @param editor The SharedPreferences.Editor instance to apply changes to
             */
            public void applyEditor(@NonNullParam SharedPreferences.Editor editor) {
                try {
                    editor.apply();
                    return;
                } catch (AbstractMethodError unused) {
                    // The editor implementation has no apply method.
                }

                editor.commit();
            }
        }
    }
}
