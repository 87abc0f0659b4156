/*
 * Lets the user pick a source picture from a camera screen or a gallery screen and then opens a
 * crop dialog on it. onCreate resets shared Const state, requests a native ad for the template
 * view and wires the two buttons. Each button checks its runtime permission and, if granted,
 * starts CameraActivity or GalleryActivity for a result under its own request code.
 * onActivityResult places the picture in Const (a URI for gallery, a bitmap for camera) and shows
 * Crop_Fragment. Two flags stop a second launch while a picker is still open.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Background;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.MelriTor.Dinosaurphotoeditorframes.Begining.CameraActivity;
import com.MelriTor.Dinosaurphotoeditorframes.Begining.GalleryActivity;
import com.MelriTor.Dinosaurphotoeditorframes.R;
import com.MelriTor.Dinosaurphotoeditorframes.Utils.Const;
import com.MelriTor.Dinosaurphotoeditorframes.fragments.Crop_Fragment;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;

public class AddPhotoBG extends AppCompatActivity {
    private LinearLayout mCamera, mGallery;
    /**
     * camselect and galselect are set just before a picker starts and cleared on every result and
     * on back, so repeated taps while a picker is open launch nothing more; picok is only reset
     * here.
     */
    private boolean camselect,galselect,picok;
    /**
     * One request code is shared by the camera and both storage permission requests.
     */
    private static final int REQU_ACCOUNT = 112;

    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_activity_add_photo);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        mCamera=findViewById(R.id.ll_camera);
        mGallery=findViewById(R.id.ll_gallery);

        // Const fields are static, so values left by an earlier pass through the editor are reset
        // each time this screen is created.
        Const.startselect = 0;
        camselect = false;
        galselect = false;
        picok=false;
        Const.croptouch=0;

        // Once an ad loads, it is handed to the TemplateView with a default style; no load-failure
        // handler is registered.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.nativeid))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad_Ctr is a static click counter; BlurActivityBG shows an interstitial once it
                // reaches 5.
                Const.Ad_Ctr++;
                OpenCamera();
            }
        });

        mGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.Ad_Ctr++;
                OpenGallery();
            }
        });
    }

    //Open Gallery

    public void OpenGallery() {
        // From API 33 (TIRAMISU) image access is checked with READ_MEDIA_IMAGES, below that with
        // READ_EXTERNAL_STORAGE; when not granted this tap only requests the permission and starts
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQU_ACCOUNT);
            } else {
                // Starts GalleryActivity only if no gallery launch is pending; its result returns
                // under request code 2222.
                if(!galselect) {
                    galselect = true;
                    Intent i = new Intent(AddPhotoBG.this, GalleryActivity.class);
                    startActivityForResult(i, 2222);
                }
            }

        }
        else{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQU_ACCOUNT);
            } else {
                if(!galselect) {
                    galselect = true;
                    Intent i = new Intent(AddPhotoBG.this, GalleryActivity.class);
                    startActivityForResult(i, 2222);
                }
            }
        }
    }

    private void OpenCamera()
    {
        // Both API branches check the same CAMERA permission, so the version test does not change
        // behavior here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQU_ACCOUNT);
            } else {
                // Starts CameraActivity only if no camera launch is pending; its result returns
                // under request code 1111.
                if(!camselect) {
                    camselect=true;
                    Intent i = new Intent(AddPhotoBG.this, CameraActivity.class);
                    startActivityForResult(i, 1111);
                }
            }

        }
        else{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQU_ACCOUNT);
            } else {
                if(!camselect) {
                    camselect=true;
                    Intent i = new Intent(AddPhotoBG.this, CameraActivity.class);
                    startActivityForResult(i, 1111);
                }
            }
        }
    }

    /**
     * Returns a FileProvider URI for "img.jpg" inside the app's
     * "external_files" directory, creating the directory if needed.
     */
    private Uri getCaptureImageOutputUri() {
        File directory = new File(getFilesDir(), "external_files");
        // mkdir's result is ignored; an existing directory is fine, and the URI is built whether
        // or not the call succeeded.
        directory.mkdir();
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with this
        // authority covers the path.
        return FileProvider.getUriForFile(this, "com.MelriTor.Dinosaurphotoeditorframes.provider", new File(directory.getPath(), "img.jpg"));
    }

    /**
     * Get the URI of the selected image.<br>
     * Will return the correct URI for camera and gallery image.
     *
     * @param data the returned data of the activity result
     */
    public Uri getPickImageResultUri(Intent data) {
        // isCamera starts true, so a null intent or one with no data URI yields the capture file
        // URI; for example an intent with a content URI and a null action returns that content
        // URI, while one whose action is ACTION_IMAGE_CAPTURE returns the capture file.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; only the request code and a non-null data intent choose the
        // branch.
        if(requestCode==2222 && data != null) {
            Const.croptouch = 0;
            // The gallery path passes the picture as Const.imguri and clears bmp_view, so the crop
            // dialog gets a URI and no bitmap.
            Const.imguri = data.getData();
            Const.bmp_view = null;
            Crop_Fragment dialog_Frag = new Crop_Fragment();
            dialog_Frag.show(getSupportFragmentManager(), "Crop_Fragment");
            camselect = false;
            galselect = false;
        }
        else if(requestCode==1111 && data!=null){
            // The camera path passes the bitmap held in Const.cambitmap and clears imguri.
            Const.bmp_view = Const.cambitmap;
            Const.croptouch = 0;
            Const.imguri = null;

            Crop_Fragment dialog_Frag = new Crop_Fragment();
            dialog_Frag.show(getSupportFragmentManager(), "Crop_Fragment");
            camselect = false;
            galselect = false;
        }
        else{
            // Any other result, including a cancelled pick with no data, only clears both flags so
            // the buttons work again.
            camselect = false;
            galselect = false;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, but the resets still take effect because the Const
        // fields and flags are assigned right after.
        super.onBackPressed();
        Const.croptouch = 0;
        camselect = false;
        galselect = false;
        Const.startselect = 0;

    }
}
