/*
 * ImageDecoder-based bitmap decoder for Android P and later. It wraps the input stream through
 * StreamBuffers.fromStream into an ImageDecoder source, then delegates to SourceBitmapDecoder with
 * the same size and options. handles accepts every stream.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

@RequiresApiLevel(api = Build.VERSION_CODES.P)
public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    /**
     * One SourceBitmapDecoder per instance, reused for every decode call.
     */
    private final SourceBitmapDecoder decoder = new SourceBitmapDecoder();

    @Override
    public Resource<Bitmap> decode(
            @NonNull final InputStream byteBuffer, final int width, final int height,
            @NonNull final Options2 options) throws IOException {
        final ImageDecoder.Source source = ImageDecoder.createSource(StreamBuffers.fromStream(byteBuffer));

        return decoder.decode(source, width, height, options);
    }

    @Override
    public boolean handles(
            @NonNull final InputStream source,
            @NonNull final Options2 options) throws IOException {
        // Accepts any stream without reading it, so this decoder claims all inputs offered to it.
        return true;
    }
}
