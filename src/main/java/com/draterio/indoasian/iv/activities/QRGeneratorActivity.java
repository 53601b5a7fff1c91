/*
 * Shows the stored user's details as a QR code. Six fields are read from the local database
 * through MyConnectionMethod.getQRDetails, turned into JSON, and drawn into a 400 by 400
 * black-and-white bitmap with ZXing. When all fields are null, the JSON is null and the screen
 * shows a login prompt instead of a code. The back key and any toolbar item both start
 * ActivityDrawer and finish this screen.
 */
package com.draterio.indoasian.iv.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;

import org.json.JSONObject;

public class QRGeneratorActivity extends BaseActivity {
    private static final String TAG = "QRGeneratorActivity";
    private String nam, emai, ddid, phon, comp, typ;
    private TextView qrName;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    private MyConnectionMethod myConnection;
    private Toolbar toolbar;
    ImageView qr_genrator;

    /**
     * Fully opaque ARGB colours for the dark and light QR modules.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;
    /**
     * Requested size of the QR matrix in pixels, passed to the encoder.
     */
    public static final int WIDTH = 400;

    public static final int HEIGHT = 400;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_generator);

        toolbar = (Toolbar) findViewById(R.id.qr_generate_tb);

        sqliteDBClass = new SqliteClass(this);
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        myConnection = new MyConnectionMethod(this);

        // getQRDetails is called once per field. Its array order is email 0, name 1, phone 2, id
        // 3, company 4, type 5.
        nam = myConnection.getQRDetails()[1];
        emai = myConnection.getQRDetails()[0];
        comp = myConnection.getQRDetails()[4];
        typ = myConnection.getQRDetails()[5];
        phon = myConnection.getQRDetails()[2];
        ddid = myConnection.getQRDetails()[3];


        qrName = (TextView) findViewById(R.id.qr_code_name);
        qrName.setText(nam);
        Log.d(TAG, "onCreate: " + typ + comp + emai + nam);

        String json = createJson(nam, emai, comp, typ, phon, ddid);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.qr_code_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // createJson returns null only when every field was null, which this screen treats as
        // nobody having logged in.
        if (json != null) {
            generateQRCode(json);
        } else {
            qrName.setText("Please Login.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), ActivityDrawer.class);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * The details as a JSON string. A null value removes its key, so six nulls, when nobody has
     * logged in, give null.
     */
    private String createJson(String nam, String emai, String comp, String typ, String phon, String ddid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nam);
            jsonObject.put("email", emai);
            jsonObject.put("company", comp);
            jsonObject.put("type", typ);
            jsonObject.put("phone", phon);
            jsonObject.put("dd_id", ddid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.length() > 0 ? jsonObject.toString() : null;
    }


    /**
     * If encoding throws WriterException, it is only printed and the ImageView stays empty.
     */
    private void generateQRCode(String json) {
        Log.d(TAG, "generateQRCode: " + json);
        qr_genrator = (ImageView) findViewById(R.id.qr_generator);
        try {
            Bitmap bitmap = encodeAsBitmap(json);
            qr_genrator.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Show QRCode Writer Exception for debugging
            e.printStackTrace();

        }
    }

    Bitmap encodeAsBitmap(String contents) throws WriterException {
        Bitmap bitmap = null;
        BitMatrix result;
        try {
            // No hints are passed, so ZXing uses its defaults. An IllegalArgumentException returns
            // null, which leaves the ImageView without an image.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return bitmap;
        }
        // The matrix's own width and height are used rather than WIDTH and HEIGHT, so the pixel
        // array always fits the matrix.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row, so index = y*w + x; with w = 400, module (5, 2) lands
            // at 805.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        // ARGB_8888 matches the int colours above. Stride w tells setPixels that each row in the
        // array is w entries long.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, releasing its database connection when the screen
        // goes away.
        sqliteDBClass.close();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityDrawer.class);
        startActivity(intent);
        finish();
    }
}
