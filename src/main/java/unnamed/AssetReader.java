/*
 * Reads a named asset through the context's AssetManager and returns its text as one string.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {


    public String readAsset(Context context,String file) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(assetManager.open(file)))) {

                String line = null;
                // readLine drops line terminators, so an asset holding "a\nb" returns "ab".
                while ((line = bufReader.readLine()) != null)
                    builder.append(line);
            }
        } catch (IOException e) {
            // On failure the caller gets whatever was read so far, or an empty string.
            e.printStackTrace();
        }
        return builder.toString();
    }



}
