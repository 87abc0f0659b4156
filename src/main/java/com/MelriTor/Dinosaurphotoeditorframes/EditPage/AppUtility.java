package com.MelriTor.Dinosaurphotoeditorframes.EditPage;

import android.content.Context;

public class AppUtility {
    /** The folder, under the public storage, that saved pictures go to. */
    public static String photodir = "DinosaurPhotoEditor";

    public AppUtility(Context context) {
    }
}
