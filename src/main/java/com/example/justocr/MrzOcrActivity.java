/*
 * Lets the user capture a machine-readable zone for OCR and hands the result back to whoever
 * started this screen. On creation it may start a background copy of the "tessdata" asset folder
 * to external storage. This copy is guarded by the IsInitOcr flag in a private preference file,
 * and copyFolder sets the flag only once it reaches its end. Next, on Android M and later it
 * requests the camera permission before starting TakeMRZforOcrActivity under request code 101.
 * onActivityResult shows that activity's text and bitmap, forwards its intent to this activity's
 * caller and finishes.
 */
package com.example.justocr;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity for OCR
 *
 */
public class MrzOcrActivity extends AppCompatActivity {

    ImageView imgSample = null;
    TextView txtOcr = null;
    String response = null;
    ProgressBar pgBar = null;
    SharedPreferences mSharedPreferences ;
    /**
     * Name of the preference file that holds the IsInitOcr flag, read in onCreate and InitOcr and
     * written by copyFolder.
     */
    public static final String SHARED_PRE_NAME = "CredenceOneSetting";
    final String TAG = MrzOcrActivity.class.getName();

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int CALLBACK_NUMBER = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = getSharedPreferences(SHARED_PRE_NAME,MODE_PRIVATE);
        // The flag is set only after copyFolder reaches its end, so a run that returned an error
        // leaves the copy to be retried on a later create. onPostExecute runs on the main thread,
        // so it cannot run before this onCreate returns and txtOcr is assigned.
        if(!mSharedPreferences.getBoolean("IsInitOcr", false))
            new InitOcr().execute();

        setContentView(R.layout.ocr_main_activtiy);

        imgSample = findViewById(R.id.img_sample);
        txtOcr = findViewById(R.id.txt_ocr);
        pgBar = findViewById(R.id.prg_status_ocr);
        // Below M the camera permission is granted at install time, so the reader starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            launchReader();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent iData) {
        super.onActivityResult(requestCode, resultCode, iData);
        // 101 is the request code used by both captureFromMyCam and launchReader.
        if (101 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (iData != null)
                    txtOcr.setText(iData.getStringExtra("OCR"));
                // The image comes from the static OCRBitmaps.bitmapForOcr field, not from the
                // returned intent.
                imgSample.setImageBitmap(OCRBitmaps.bitmapForOcr);
                // The reader's intent is passed on to this activity's caller. Any non-OK result
                // or a missing intent closes this activity with RESULT_CANCELED.
                if (iData != null) {
                    setResult(RESULT_OK, iData);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }


    /**
     * Starts the same reader as launchReader under code 101, so its result also goes through
     * onActivityResult.
     */
    public void captureFromMyCam(View v){
        Intent i = new Intent(MrzOcrActivity.this, TakeMRZforOcrActivity.class);
        startActivityForResult(i, 101);
    }



    /**
     * Runs copyFolder off the main thread. The toast shown on completion depends on the stored
     * flag rather than on the returned value, and copyFolder's result text is then shown in
     * txtOcr.
     */
    private class InitOcr extends AsyncTask<Void, Integer, Integer> {
        String res = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            res = copyFolder("tessdata");
            return 100;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // True only if copyFolder reached its end in this or an earlier run.
            if(mSharedPreferences.getBoolean("IsInitOcr", false)) {
                Toast.makeText(MrzOcrActivity.this, "English trained data loaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MrzOcrActivity.this, "Opps trained data not  loaded", Toast.LENGTH_SHORT).show();
            }
            txtOcr.setText(res);

            super.onPostExecute(integer);
        }
    }


    /**
     * Copies every file in the asset folder fileName to <external storage>/Myocr/<fileName>/,
     * overwriting files of the same name. It stops at the first failing file, leaving earlier
     * copies in place, and returns that error text. Otherwise it returns "success". When external
     * storage is not mounted, nothing is copied, the flag stays unset and an error text is returned.
     */
    private String copyFolder(String fileName) {
        AssetManager assetManager = this.getAssets();
        String[] files  = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                files = assetManager.list(fileName);
            } catch (IOException e) {
                return"ERROR Failed to get asset file list.";
            }
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                // The same destination folder is checked for each file. mkdirs creates any missing
                // parent folders as well.
                File folder = new File(Environment.getExternalStorageDirectory() + "/Myocr/"+fileName);
                boolean success = true;
                if (!folder.exists())
                {

                    success = folder.mkdirs();

                }
                // If the folder cannot be created, this file is skipped and the loop goes on to
                // the next name.
                if (success) {
                    try {
                        in = assetManager.open(fileName + "/" + filename);
                        out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Myocr/"+fileName+"/" + filename);

                        Log.e(TAG,Environment.getExternalStorageDirectory() + "/Myocr/"+fileName+"/" + filename);
                        copyFile(in, out);
                        in.close();
                        in = null;
                        out.flush();
                        out.close();
                        out = null;
                    } catch (IOException e) {
                        // Closes whichever stream is still open and ignores close errors, so the
                        // returned text names the file that failed.
                        try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException ignored) { }
                        return"ERROR Failed to copy asset file: " + filename;
                    }
                }
            }
        } else {
            return "ERROR External storage is not mounted.";
        }

        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putBoolean("IsInitOcr", true);
        // commit writes synchronously, which is acceptable here because copyFolder runs on
        // InitOcr's background thread.
        e.commit();
        return "success";
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read so
     * the last partial chunk is not padded. The streams are left open, and the caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Creates <external storage>/MyOcrApp and then its OCR subfolder. mkdir makes a single level,
     * so the parent must be created first. A message is logged only when a folder is actually
     * created.
     */
    private void createDirectories()
    {
        String FILE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyOcrApp";
        String FILE_NAME_OCR = FILE_NAME + "/OCR";
        File file = new File(FILE_NAME);
        if (!file.exists())
        {
            if(file.mkdir())
            {
                Log.d("---OnBoardingApp--", "Main directory created");
            }
        }
        file = new File(FILE_NAME_OCR);
        if (!file.exists())
        {
            if(file.mkdir())
            {
                Log.d("---OnBoardingApp--", "Ocr directory created");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CALLBACK_NUMBER);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CALLBACK_NUMBER);
            }
        } else {
            launchReader();
        }
    }

    private void launchReader() {
        Intent i = new Intent(MrzOcrActivity.this, TakeMRZforOcrActivity.class);
        startActivityForResult(i, 101);
    }

    /**
     * If the permission is denied or the request is cancelled, only a toast is shown. The activity
     * stays open and no reader is started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALLBACK_NUMBER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchReader();
                } else {
                    Toast.makeText(this, "Can't proceed  without Permission", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

}
