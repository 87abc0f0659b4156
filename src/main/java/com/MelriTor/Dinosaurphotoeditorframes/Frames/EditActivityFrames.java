package com.MelriTor.Dinosaurphotoeditorframes.Frames;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.fragments.DailogFragment;

/**
 * The frames hub: the cropped photo (Const.bmp_view) under a frame. Frame switches the frame; Gallery
 * and Camera pick a new photo, cropped in DailogFragment, which puts it into photoView; Blur and Splash
 * open their tool on the framed picture.
 */
public class EditActivityFrames extends AppCompatActivity {
    public static ImageView photoView;
    private static final int[] FRAMES = {R.drawable.f1, R.drawable.f2};
    private int frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_framephoto);
        // The crop dialog under this screen sets save_select on Done; clearing it lets its Done
        // work again after Back.
        Const.save_select = false;
        photoView = findViewById(R.id.iv_image);
        photoView.setImageBitmap(Const.bmp_view);
        ImageView front = findViewById(R.id.frameFront);
        front.setImageResource(FRAMES[0]);
        findViewById(R.id.next).setOnClickListener(v -> {
            frame = (frame + 1) % FRAMES.length;
            front.setImageResource(FRAMES[frame]);
        });
        findViewById(R.id.ll_gallery).setOnClickListener(v -> DailogFragment.pick(this, false));
        findViewById(R.id.ll_camera).setOnClickListener(v -> DailogFragment.pick(this, true));
        findViewById(R.id.ll_blur).setOnClickListener(v -> {
            if (!Const.blur_select) {
                Const.blur_select = true;
                Const.finalImage = framed();
                Const.isSplashView = 0;
                startActivity(new Intent(this, BlurActivityFrames.class));
            }
        });
        findViewById(R.id.ll_splash).setOnClickListener(v -> {
            if (!Const.splash_select) {
                Const.splash_select = true;
                Const.finalImage = framed();
                Const.isSplashView = 1;
                startActivity(new Intent(this, SplashActivityFrames.class));
            }
        });
    }

    /** The photo with the frame over it, as on screen. */
    private Bitmap framed() {
        View main = findViewById(R.id.frameMain);
        Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DailogFragment.showFor(this, requestCode, data, 2);
    }
}
