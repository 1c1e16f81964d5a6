/*
 * Shows the picture whose path arrives in the "img" extra as a blurred background, focuses a text
 * field and opens the keyboard, then hands the typed text back to the caller. Done returns
 * RESULT_OK with the text in the "text" extra, falling back to the app name when the field is
 * empty. Close finishes with no result set. onCreate hides the container layout before setupViews
 * wires the views.
 */
package com.elvatra.photoframe.activityes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvatra.photoframe.R;

public class AddTextActivity  extends AppCompatActivity {

    EditText textInput;
    ImageView closeButton, doneButton, previewImage;
    String imagePath;
    FrameLayout rootLayout;

    /**
     * Blurs a copy of the bitmap with the RenderScript intrinsic Gaussian blur: the input and the
     * copy are each wrapped in an Allocation, the blur writes into the output allocation, and that
     * is copied back into the copy. A null input returns null, so the preview is simply left
     * empty.
     */
    public Bitmap blurBitmap(Bitmap bitmap){
        if(bitmap==null) return null;
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);


        android.renderscript.RenderScript rs = android.renderscript.RenderScript.create(this);

        //Intrinsic Gausian blur filter

        android.renderscript.Allocation tmpIn = android.renderscript.Allocation.createFromBitmap(rs, bitmap);
        android.renderscript.Allocation tmpOut = android.renderscript.Allocation.createFromBitmap(rs, outBitmap);
        // U8_4 means four 8-bit channels per pixel, matching the bitmaps wrapped above.
        android.renderscript.ScriptIntrinsicBlur theIntrinsic = android.renderscript.ScriptIntrinsicBlur.create(rs, android.renderscript.Element.U8_4(rs));

        // The intrinsic accepts radii above 0 and up to 25, so 18 gives a strong blur within
        // range.
        theIntrinsic.setRadius(18f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach only fills the allocation; without this copy outBitmap would still hold the
        // unblurred pixels.
        tmpOut.copyTo(outBitmap);
        // The native resources are released once the blurred copy is out.
        theIntrinsic.destroy();
        tmpIn.destroy();
        tmpOut.destroy();
        rs.destroy();

        return outBitmap;
    }
    @SuppressLint("WrongConstant")
    public void setupViews(){

        imagePath = getIntent().getStringExtra("img");
        previewImage=(ImageView)findViewById(R.id.previewBg);
        // decodeFile returns null when the path can't be decoded, and blurBitmap passes that null
        // on.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        previewImage.setImageBitmap(blurBitmap(bitmap));
        textInput = (EditText) findViewById(R.id.textInput);
        textInput.requestFocus();
        textInput.setEnabled(true);
        textInput.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        // The keyboard is opened right away so typing can start without tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        closeButton = (ImageView) findViewById(R.id.close);
        doneButton = (ImageView) findViewById(R.id.done);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller receives the default RESULT_CANCELED with no
                // text.
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing so it does not stay up over the caller's
                // screen.
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                Intent intent;

                // An empty field still yields a non-empty "text" value, using the app_name string.
                if(textInput.getText().length()>0){
                    intent = new Intent();
                    intent.putExtra("text", textInput.getText().toString());
                }else {
                    intent = new Intent();
                    intent.putExtra("text", getResources().getString(R.string.app_name));
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        rootLayout = (FrameLayout) findViewById(R.id.container);
        // The container starts hidden; nothing in this class makes it visible again.
        rootLayout.setVisibility(View.GONE);
        setupViews();

    }
}
