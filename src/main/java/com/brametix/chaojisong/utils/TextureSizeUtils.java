/*
 * Chooses bitmap sample sizes and texture-fitting divisors from a pixel-count cap, from requested
 * dimensions, or from the GL maximum texture size. That maximum is queried once and cached in a
 * static field.
 */
package com.brametix.chaojisong.utils;

import android.opengl.GLES10;

/**
 * 纹理最大尺寸获取
 */
public class TextureSizeUtils {
    private static int cachedMaxTextureSize = 0;

    public static int calculateSampleSizeFromFile(final String filePath, final int MAX_NUM_PIXELS) {
        int[] bounds = BitmapSizeReader.getImageSizeFromPath(filePath);
        // Uses bounds[0] as the width and bounds[1] as the height.
        return calculateSampleSize(bounds[0], bounds[1], MAX_NUM_PIXELS);
    }

    public static int calculateSampleSize(final int width, final int height, final int MAX_NUM_PIXELS) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        // Takes the square root of the pixel ratio, truncates it and floors it at 1: 4000x3000
        // with a cap of 1000000 gives sqrt(12)=3.46, so 3.
        int ratio = (int) Math.sqrt((float) (width * height) / MAX_NUM_PIXELS);
        return ratio < 1 ? 1 : ratio;
    }

    public static int computeInSampleSize(int width, int height, int requestedWidth, int requestedHeight) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        if (requestedWidth <= 0 && requestedHeight <= 0) {
            return 1;
        } else if (requestedWidth <= 0) {
            requestedWidth = (int) ((float) (width * requestedHeight) / height + 0.5f);
        } else if (requestedHeight <= 0) {
            requestedHeight = (int) ((float) (height * requestedWidth) / width + 0.5f);
        }

        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);
            // Starts from the smaller rounded ratio, then raises it until the decoded pixels are
            // at most twice the requested area. For 4000x3000 into 1000x750 this gives 4, since
            // 12000000/16 = 750000 fits under 1500000.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            inSampleSize = inSampleSize == 0 ? 1 : inSampleSize;

            final float totalPixels = width * height;
            final float totalReqPixelsCap = requestedWidth * requestedHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * 按照纹理大小适当对尺寸进行调整
     *
     * @param defaultSize 默认尺寸
     * @param width       当前目标宽度
     * @param height      当前目标高度
     */
    public static final int fitToTextureSize(int defaultSize, int width, int height) {
        int maxTextureSize = getMaxTextureSize();
        if (maxTextureSize > 0) {
            // Searches up from defaultSize for the smallest divisor that brings both sides within
            // the texture limit, then rounds it up to a power of two. Width 8000 with a 4096
            // limit, starting from 1, stops at 2.
            if (width > defaultSize || height > defaultSize) {
                int curSize = defaultSize;
                while (true) {
                    if ((width / (float) curSize) <= maxTextureSize
                            && (height / (float) curSize) <= maxTextureSize) {
                        defaultSize = curSize;
                        break;
                    }
                    curSize++;
                }
                defaultSize = nextPowerOfTwo(defaultSize);
            }
        }

        return defaultSize;
    }

    private static final int nextPowerOfTwo(final int target) {
        // 如果本身就是2的n次幂，直接返回
        if (((target - 1) & target) == 0) {
            return target;
        }

        // 寻找大于指定数的2的n次幂
        int i = 0;
        // Counts the bit length, so 1 << i is the next power above: 5 shifts to 2, 1 and 0, giving
        // i=3 and a result of 8.
        for (int n = target; n > 0; i++) {
            n >>= 1;
        }
        return (1 << i);
    }

    public static final int getMaxTextureSize() {
        // Only a positive value is cached, so if the query leaves the array at 0 the next call
        // asks again.
        if (cachedMaxTextureSize > 0) {
            return cachedMaxTextureSize;
        }

        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        cachedMaxTextureSize = maxTextureSize[0];

        return cachedMaxTextureSize;
    }
}
