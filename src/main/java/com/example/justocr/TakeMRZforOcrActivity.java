/*
 * Starts the camera app on first creation. onActivityResult then takes the returned bitmap, stores
 * it in OCRBitmaps and hands it to ReadMrz. ReadMrz runs Tesseract on a background thread and,
 * back on the UI thread, sets the result and finishes, so the caller gets one result per launch.
 */
package com.example.justocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.googlecode.tesseract.android.TessBaseAPI;

/**
 * Activity that takes a picture of an MRZ with the device's camera app and reads it with
 * Tesseract. It finishes with RESULT_OK and the text in the extra "OCR", or with RESULT_CANCELED.
 */
public class TakeMRZforOcrActivity extends Activity {

    /**
     * onActivityResult ignores results whose request code is not this one.
     */
    private static final int CAPTURE_REQUEST = 201;
    /**
     * Tesseract may only output these characters: capitals, digits and the '<' filler of the MRZ
     * alphabet.
     */
    private static final String MRZ_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has saved state and does not start the camera a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            // Kept in OCRBitmaps before reading so the calling activity can show the same picture.
            OCRBitmaps.bitmapForOcr = data.getParcelableExtra("data");
            new ReadMrz().execute(OCRBitmaps.bitmapForOcr);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** Reads the picture off the UI thread; the text is null when the trained data is missing. */
    private class ReadMrz extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            TessBaseAPI baseApi = new TessBaseAPI();
            // Expects Myocr/tessdata/eng.traineddata on external storage. Without it the task
            // returns null and the activity cancels.
            if (!baseApi.init(Environment.getExternalStorageDirectory() + "/Myocr/", "eng")) {
                return null;
            }
            baseApi.setVariable(TessBaseAPI.VAR_CHAR_WHITELIST, MRZ_CHARS);
            baseApi.setImage(bitmaps[0]);
            String text = baseApi.getUTF8Text();
            // end runs only after the text is read; each task creates and releases its own engine.
            baseApi.end();
            return text;
        }

        @Override
        protected void onPostExecute(String text) {
            if (text == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("OCR", text));
            }
            finish();
        }
    }
}
