/*
 * Binds an ImageView to a URL through ImageLoader; mUrl records the latest request so the callback
 * drops late replies for older URLs.
 */
package com.alnora.sdk.framework.base.http.toolbox.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the image at a URL. Each setImageUrl loads again; only the reply for the
 * latest URL is shown, and a failed load keeps the current image.
 */
public class NetworkImageView extends ImageView {

    private String mUrl;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Set before the empty check, so an empty URL also stops a reply still in flight from
        // being shown.
        mUrl = url;
        if (url == null || url.length() == 0) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onImage(String loadedUrl, Bitmap bitmap) {
                if (bitmap != null && loadedUrl.equals(mUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
