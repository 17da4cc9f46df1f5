package com.brametix.chaojisong.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

import unnamed.BaseImageLoader;
import unnamed.ResourceType;

public class GlideImageLoader extends BaseImageLoader {

    public GlideImageLoader(Context context) {
        super(context);
    }

    @Override
    protected void displayImageFromAssets(String uri, ImageView imageView) throws IOException {
        String path = ResourceType.ResourceKind.cropUri(uri);
        ResourceType.ResourceKind.ofUri(uri).crop(uri);
        Glide.with(imageView.getContext())
                .load(Uri.parse("file:///android_asset/" + path))
                .into(imageView);
    }

    @Override
    protected void displayImageFromFile(String uri, ImageView imageView) throws IOException {
        String path = ResourceType.ResourceKind.FILE.crop(uri);
        // File paths go to Glide as a plain string.
        Glide.with(imageView.getContext())
                .load(path)
                .into(imageView);
    }
}
