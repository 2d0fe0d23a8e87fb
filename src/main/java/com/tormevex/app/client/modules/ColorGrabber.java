/*
 * Finds a dominant colour of an image and returns it to JavaScript as a "#rrggbb" string, or an
 * empty string when no bitmap or swatch is available. Paths starting with "http" are downloaded
 * with HttpURLConnection, and other paths are mapped to an asset name and opened from the
 * activity's assets. The bitmap goes to Palette, whose asynchronous callback settles the promise.
 */
package com.tormevex.app.client.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.graphics.Palette;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ColorGrabber extends ReactContextBaseJavaModule {
    public ColorGrabber(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ColorGrabber";
    }

    @ReactMethod
    private void recognizerColorWithPath(final String imgPath, final Promise promise) {
        Log.i("Color", "===========>imgPath" + imgPath);
        Bitmap bit;

        if (imgPath.startsWith("http")) {
            bit = getBitmapFromURL(imgPath);
        } else {
            bit = decodeUriAsBitmap(imgPath,200,200);
        }

        if (bit == null) {
            promise.resolve("");
            Log.i("Color", "===========>bitmap为空");
        } else {
            Palette.from(bit).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if(palette == null){
                        promise.resolve("");
                        return;
                    }
                    Palette.Swatch vibrant = palette.getVibrantSwatch();
                    Palette.Swatch muted = palette.getMutedSwatch();
                    if (vibrant != null) {
                        // %08x prints the ARGB int as eight hex digits and substring(2) drops the
                        // alpha byte, e.g. 0xFF336699 becomes "ff336699" and then "#336699".
                        promise.resolve("#" + String.format("%08x", vibrant.getRgb()).substring(2));
                    } else if (muted != null) {
                        promise.resolve("#" + String.format("%08x", muted.getRgb()).substring(2));
                    } else {
                        promise.resolve("");
                    }
                }

            });
        }
    }

    private Bitmap decodeUriAsBitmap(String path, int reqWidth, int reqHeight) {
        // Uses the text after the first "files/" as the asset name, e.g. "/data/files/img/a.png"
        // gives "img/a.png"; the path must contain "files/" for names[1] to exist.
        String [] names = path.split("files/");
        String  name = names[1];
        InputStream stream;
        try {
            stream = this.getCurrentActivity().getResources().getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null on any IOException; decodeStream can also yield null when the response is not a
     * decodable image.
     */
    private Bitmap getBitmapFromURL(String src) {
        try {
            Log.e("src", src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            Log.e("Bitmap", "returned");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
            return null;
        }
    }

}
