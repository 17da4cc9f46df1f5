package unnamed;

/**
 * Maps an upstream Completable to a source; both may be null.
 */
public interface Transformer
{
	@Nullable
	CompletableSource transform(@Nullable Completable upstream);
}
