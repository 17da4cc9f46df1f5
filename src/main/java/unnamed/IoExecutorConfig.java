package unnamed;

import android.os.Build;

import java.util.concurrent.Executor;

/**
 * <p>This holds an {@link Executor} intended to do IO operations.
 */
@ApiLevel(Build.VERSION_CODES.LOLLIPOP)
public interface IoExecutorConfig extends ReadableConfig {

    /**
     * The key under which the IO Executor is stored. setIoExecutor on the builder writes this
     * option, and the getters here read it.
     */
    Config.Option<Executor> OPTION_IO_EXECUTOR =
            Config.Option.create(
                    "camerax.core.io.ioExecutor", Executor.class);

    /**
     * Retrieves the stored {@link Executor}, given a fallback value.
     */
    @Nullable
    Executor setIoExecutor(@Nullable Executor default1);

    /**
     * Retrieves the stored {@link Executor}.
     */
    @NonNull
    Executor getIoExecutor();

    /**
     * The builder for this config.
     *
     * @param <B> the type of the builder for easy chaining.
     */
    interface Builder<B> {

        /**
         * Sets the given {@link Executor}.
         */
        @NonNull
        B setIoExecutor(@NonNull Executor executor);
    }
}
