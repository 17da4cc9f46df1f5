/*
 * Displays asset and local-file URIs through Glide, overriding two BaseImageLoader hooks. Each
 * hook strips the URI scheme with Universal Image Loader's ImageDownloader.Scheme and loads the
 * rest into the ImageView, bound to the view's context.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;

import unnamed.BaseImageLoader;

public class GlideImageLoader extends BaseImageLoader {

    public GlideImageLoader(Context context) {
        super(context);
    }

    @Override
    protected void displayImageFromAssets(String uri, ImageView imageView) throws IOException {
        String path = ImageDownloader.Scheme.ofUri(uri).crop(uri);
        ImageDownloader.Scheme.ofUri(uri).crop(uri);
        Glide.with(imageView.getContext())
                .load(Uri.parse("file:///android_asset/" + path))
                .into(imageView);
    }

    @Override
    protected void displayImageFromFile(String uri, ImageView imageView) throws IOException {
        String path = ImageDownloader.Scheme.FILE.crop(uri);
        Glide.with(imageView.getContext())
                .load(path)
                .into(imageView);
    }
}
