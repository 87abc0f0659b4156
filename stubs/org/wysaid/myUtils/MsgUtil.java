/* Stand-in for org.wysaid MsgUtil (android-gpuimage-plus, not rebuilt here): shows the message as a Toast. */
package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {
    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
