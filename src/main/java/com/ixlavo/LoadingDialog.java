/*
 * Wraps a title-less, transparent Dialog that plays a drawable through Glide as a loading
 * indicator. setLoadImage has to be called with a non-zero resource before show, otherwise show
 * only logs and no dialog is created. hide dismisses the dialog that show stored, so it needs a
 * successful show first.
 */
package com.ixlavo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class LoadingDialog {

    private int loadImageGif;

    private Activity activity;

    private Dialog dialog;

    /**
     * Applied to the Dialog only inside show, so it must be set before show is called.
     */
    private Boolean cancelable = false;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Append the gif image view showing as loading
     *
     * @param loadImageGif
     */
    public void setLoadImage(int loadImageGif) {
        this.loadImageGif = loadImageGif;
    }

    /**
     * If you need you can define if dialog will be cancelable by default false
     * @param cancelable
     */
    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Create a dialog with basics attributes for show as a loading
     */
    public void show() {

        // Zero is the int default, meaning setLoadImage was never called.
        if (loadImageGif != 0) {

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog_view);
            dialog.setCancelable(cancelable);
            // A transparent window background lets only the image appear, without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView view = (ImageView) dialog.findViewById(R.id.upload_imageview);

            RequestBuilder<Drawable> builder = null;

            DrawableImageViewTarget target = new DrawableImageViewTarget(view);
            // The same resource is used as the placeholder, so it is visible while Glide decodes
            // the animated version.
            builder = Glide
                    .with(activity)
                    .load(loadImageGif)
                    .placeholder(loadImageGif)
                    .centerCrop();
            builder.into(target);

            dialog.show();
        } else {
            Log.e("LoadingDialog", "Erro, missing drawable of imageloading (gif), please, use setLoadImage(R.drawable.name).");
        }
    }

    /**
     * Just dismiss the dialog
     */
    public void hide() {
        // Throws if show never created a dialog, because dialog is only assigned there.
        dialog.dismiss();
    }

}
