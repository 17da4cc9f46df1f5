/*
 * A replacement span that sizes an emoji to the current text line from its metadata. The framework
 * calls getSize before drawing, and that call sets the scale, width and height that the other
 * getters report. Before the first getSize call, width and height are -1 and scale is 1. The font
 * metrics object is reused on every call, so the span holds no per-call allocation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.emoji2.text.OooOO0;

@TargetApi(19)
public abstract class EmojiSizeSpan extends ReplacementSpan {
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    @NonNull
    private final OooOO0 metadata;
    /**
     * Stays -1 until getSize runs; after that it holds the last computed size, truncated to a
     * short.
     */
    private short width = -1;
    private short height = -1;
    private float scale = 1.0F;

    @RestrictTo({RestrictTo.Level.LIBRARY})
    EmojiSizeSpan(@NonNull OooOO0 metadata) {
        Preconditions2.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @RestrictTo({RestrictTo.Level.TESTS})
    public final int getHeight() {
        return this.height;
    }

    @RestrictTo({RestrictTo.Level.TESTS})
    public final int getEmojiCount() {
        return this.getMetadata().OooO0oO();
    }

    @RestrictTo({RestrictTo.Level.LIBRARY_GROUP})
    @NonNull
    public final OooOO0 getMetadata() {
        return this.metadata;
    }

    @RestrictTo({RestrictTo.Level.LIBRARY})
    final float getScale() {
        return this.scale;
    }

    @RestrictTo({RestrictTo.Level.LIBRARY})
    final int getWidth() {
        return this.width;
    }

    @Override
    public int getSize(@NonNull Paint paint, @SuppressLint({"UnknownNullness"}) CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(this.fontMetrics);
        Paint.FontMetricsInt metrics = this.fontMetrics;
        // The scale maps the metadata's OooO0o() value onto the font's line height, |descent -
        // ascent|; for example, ascent -30 and descent 8 give 38, and with OooO0o() at 76 the
        // scale is 0.5, so height is 38 and an OooOO0O() of 100 gives width 50.
        this.scale = (float) Math.abs(metrics.descent - metrics.ascent) * 1.0F / (float) this.metadata.OooO0o();
        this.height = (short) ((int) ((float) this.metadata.OooO0o() * this.scale));
        this.width = (short) ((int) ((float) this.metadata.OooOO0O() * this.scale));
        // Copying the paint's metrics into fm keeps the line height unchanged by the span; the
        // returned width is the horizontal space the span takes.
        if (fm != null) {
            metrics = this.fontMetrics;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }

        return this.width;
    }
}
