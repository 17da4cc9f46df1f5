/*
 * Reads a whole text file from the app's assets into one String.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // readLine strips the line breaks and nothing is added back, so a file with lines
                // "a" and "b" yields "ab"; for JSON this only drops insignificant whitespace.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // If opening fails the result is an empty string; if reading fails midway, the text
            // read so far is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
