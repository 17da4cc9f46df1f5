/*
 * Single-method contract that maps a nullable Completable to a nullable CompletableSource.
 */
package unnamed;

import androidx.annotation.Nullable;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;

public interface Transformer
{
	@Nullable
	CompletableSource transform(@Nullable Completable upstream);
}
