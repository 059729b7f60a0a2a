/*
 * Stand-in for tess-two's TessBaseAPI, whose native libraries are built for Android and don't load
 * on this JVM: it keeps what the app hands it and reads the picture with Debian's tesseract command.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TessBaseAPI {

    public static final String VAR_CHAR_WHITELIST = "tessedit_char_whitelist";

    private String dataPath;
    private String language;
    private final Map<String, String> variables = new LinkedHashMap<>();
    private Bitmap image;

    /** Returns whether datapath/tessdata/language.traineddata exists. */
    public boolean init(String datapath, String language) {
        this.dataPath = datapath;
        this.language = language;
        // Only checks that the file exists; tess-two's init also loads the data into the engine
        // and returns false when that fails.
        return new File(datapath, "tessdata/" + language + ".traineddata").exists();
    }

    public boolean setVariable(String var, String value) {
        variables.put(var, value);
        // Always true here; tess-two returns whether Tesseract accepted the variable.
        return true;
    }

    public void setImage(Bitmap bmp) {
        image = bmp;
    }

    public String getUTF8Text() {
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> command = new ArrayList<>(List.of("tesseract", png.getPath(), "stdout",
                    "--tessdata-dir", new File(dataPath, "tessdata").getPath(), "-l", language));
            for (Map.Entry<String, String> variable : variables.entrySet()) {
                command.add("-c");
                command.add(variable.getKey() + "=" + variable.getValue());
            }
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalStateException("tesseract failed on " + png);
            }
            return text;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }

    public void end() {
        image = null;
        variables.clear();
    }
}
