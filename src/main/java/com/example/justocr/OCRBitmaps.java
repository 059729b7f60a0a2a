/*
 * A static slot that outlives the activity that fills it; null until a picture arrives.
 */
package com.example.justocr;

import android.graphics.Bitmap;

/**
 * Holds the picture that TakeMRZforOcrActivity read, for MrzOcrActivity to show.
 */
public class OCRBitmaps {

    public static Bitmap bitmapForOcr = null;
}
