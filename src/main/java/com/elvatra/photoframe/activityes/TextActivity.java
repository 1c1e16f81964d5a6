package com.elvatra.photoframe.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.adapters.BackgroundAdapter;
import com.elvatra.photoframe.adapters.FontAdapter;
import com.elvatra.photoframe.adapters.TextColorAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Editor that lays a line of text over the image in the "img" extra, with a chosen font, colour
 * and background style, and writes the result back over that same file.
 */
public class TextActivity extends AppCompatActivity {

    static final int REQUEST_TEXT = 1;

    String imagePath;
    RelativeLayout canvasLayout;
    ImageView photoView;
    TextView textView;
    RecyclerView fontList;
    RecyclerView colorList;
    RecyclerView styleList;
    ImageView saveButton;
    ImageView closeButton;
    AVLoadingIndicatorView loadingIndicator;
    String[] fonts;
    int[] colors;
    int[] textStyles = {R.drawable.text_style_1, R.drawable.text_style_2, R.drawable.text_style_3};
    boolean saved = false;

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");

        canvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        photoView = (ImageView) findViewById(R.id.text_image);
        textView = (TextView) findViewById(R.id.text_view);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loader);
        saveButton = (ImageView) findViewById(R.id.save_button);
        closeButton = (ImageView) findViewById(R.id.close_button);

        photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        try {
            fonts = getAssets().list("textfonts");
        } catch (IOException e) {
            fonts = new String[0];
        }

        TypedArray ta = getResources().obtainTypedArray(R.array.colors);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        fontList = (RecyclerView) findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(new FontAdapter(this, fonts));

        colorList = (RecyclerView) findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new TextColorAdapter(this, colors, false));

        styleList = (RecyclerView) findViewById(R.id.style_list);
        styleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        styleList.setAdapter(new BackgroundAdapter(this, textStyles, true));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextInput();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveTextTask().execute();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
    }

    public void openTextInput() {
        Intent intent = new Intent(this, AddTextActivity.class);
        intent.putExtra("img", imagePath);
        startActivityForResult(intent, REQUEST_TEXT);
    }

    /**
     * Called by FontAdapter with an index into the font files listed from assets textfonts/.
     */
    public void setFont(int index) {
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fonts[index]));
    }

    /**
     * Called by TextColorAdapter with an index into the colors array.
     */
    public void setTextColor(int index) {
        textView.setTextColor(colors[index]);
    }

    /**
     * Called by BackgroundAdapter with an index into the text style drawables.
     */
    public void setTextStyle(int index) {
        textView.setBackgroundResource(textStyles[index]);
    }

    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons exist only after show(), so their listeners are set here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new SaveTextTask().execute();
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK && data != null) {
            textView.setText(data.getStringExtra("text"));
        }
    }

    @Override
    public void onBackPressed() {
        // Once a save has finished, back leaves without asking.
        if (saved) {
            super.onBackPressed();
            return;
        }
        showSaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);
        initViews();
        openTextInput();
    }

    /**
     * Renders the canvas (photo and text) and writes it as JPEG over the image file.
     */
    public class SaveTextTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            // The hint only marks the empty text view on screen; it stays out of the file.
            textView.setHint(null);
            canvasLayout.draw(new Canvas(bitmap));
        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(imagePath);
            // Written beside the image first, which is replaced only once that write has
            // succeeded; a failed write leaves it as it was and cancels the task.
            File tempFile = new File(imagePath + ".tmp");
            try (OutputStream out = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                tempFile.delete();
                cancel(false);
                return null;
            }
            tempFile.renameTo(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return null;
        }

        /** The write failed: the screen stays open as it was, so it can be saved again. */
        @Override
        protected void onCancelled(Void result) {
            loadingIndicator.hide();
            textView.setHint(R.string.text_input_hint);
            Toast.makeText(TextActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void result) {
            saved = true;
            loadingIndicator.hide();
            setResult(RESULT_OK);
            finish();
        }
    }
}
