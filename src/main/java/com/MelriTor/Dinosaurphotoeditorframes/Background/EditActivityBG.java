package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.MelriTor.Dinosaurphotoeditorframes.Begining.ShareActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.MultiTouchListenerbg;
import com.MelriTor.Dinosaurphotoeditorframes.fragments.DailogFragment;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerView;
import com.MelriTor.Dinosaurphotoeditorframes.view.StickerViewText3;

/**
 * The background changer's hub: the cut-out (Const.bmp_view, moved, scaled and rotated by touch)
 * over the background (Const.background_view). Its tools edit Const.bmp_view and put the result
 * back into photoView; Save stores the composite and opens the share screen.
 */
public class EditActivityBG extends AppCompatActivity {
    /** The hub on screen; a tool that opens a fresh hub finishes this one through it. */
    public static Activity newact;
    public static ImageView photoView, backgroundView;
    /** Sticker and text views being edited; the hub places none, so these stay null. */
    public static StickerView mCurrentView;
    public static StickerViewText3 mCurrentEditTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bgphoto);
        newact = this;
        Const.cut_select = false;
        Const.erase_select = false;
        backgroundView = findViewById(R.id.iv_back_img);
        backgroundView.setImageBitmap(Const.background_view);
        photoView = findViewById(R.id.iv_image);
        photoView.setImageBitmap(Const.bmp_view);
        photoView.setOnTouchListener(new MultiTouchListenerbg());
        findViewById(R.id.cut).setOnClickListener(v -> {
            if (!Const.cut_select) {
                Const.cut_select = true;
                startActivity(new Intent(this, CutActivity.class));
            }
        });
        findViewById(R.id.erase).setOnClickListener(v -> {
            if (!Const.erase_select) {
                Const.erase_select = true;
                startActivity(new Intent(this, EraseActivity.class));
            }
        });
        findViewById(R.id.ll_blur).setOnClickListener(v -> tool(BlurActivityBG.class, 0));
        findViewById(R.id.ll_splash).setOnClickListener(v -> tool(SplashActivityBG.class, 1));
        findViewById(R.id.ll_fit).setOnClickListener(v -> tool(InstaActivityBG.class, 1));
        findViewById(R.id.mosaicLayout).setOnClickListener(v -> tool(MosaicActivityBG.class, 1));
        findViewById(R.id.ll_overlay).setOnClickListener(v -> tool(OverlayActivityBG.class, 1));
        findViewById(R.id.ll_brush).setOnClickListener(v -> tool(BrushActivityBG.class, 1));
        findViewById(R.id.ll_gallery).setOnClickListener(v -> DailogFragment.pick(this, false));
        findViewById(R.id.ll_camera).setOnClickListener(v -> DailogFragment.pick(this, true));
        findViewById(R.id.save).setOnClickListener(v -> save());
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
    }

    /** The background with the cut-out as it lies on screen. */
    public Bitmap composite() {
        View frame = findViewById(R.id.mainLayout);
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Opens a tool on the composite, with the inputs the tools read: the picture (overlay reads
     * mBitmap_SaveDevice, brush scales back to srcwidth x srcheight), isSplashView (0: blur screen
     * in blur mode, 1: splash screen in splash mode) and a "Title" extra (overlay and brush load
     * only with one). Each tool saves into a fresh hub.
     */
    private void tool(Class<?> tool, int isSplashView) {
        Const.mBitmap_SaveDevice = composite();
        Const.finalImage = Const.mBitmap_SaveDevice;
        Const.srcwidth = Const.finalImage.getWidth();
        Const.srcheight = Const.finalImage.getHeight();
        Const.isSplashView = isSplashView;
        startActivity(new Intent(this, tool).putExtra("Title", ""));
    }

    private void save() {
        Const.mBitmap_SaveDevice = composite();
        MediaStore.Images.Media.insertImage(getContentResolver(), Const.mBitmap_SaveDevice, "IMG_" + System.currentTimeMillis(), null);
        startActivity(new Intent(this, ShareActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DailogFragment.showFor(this, requestCode, data, 1);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);
        ((TextView) dialog.findViewById(R.id.textView)).setText("Do you want to save these changes ?");
        dialog.findViewById(R.id.button).setOnClickListener(v -> {
            dialog.cancel();
            save();
        });
        dialog.findViewById(R.id.button1).setOnClickListener(v -> finish());
        dialog.findViewById(R.id.button2).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }
}
