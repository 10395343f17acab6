// Stand-in for com.steelkiwi:cropiwa (not served): CropIwaSaveConfig, where and how CropIwaView.crop writes its result.
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropIwaSaveConfig {
    private final Uri dstUri;

    private CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    /** PNG keeps the transparent corners of an oval crop. */
    public Bitmap.CompressFormat getCompressFormat() {
        // Both format and quality are fixed here; the library's Builder lets the caller set them.
        return Bitmap.CompressFormat.PNG;
    }

    public int getQuality() {
        return 90;
    }

    public static class Builder {
        private final Uri dstUri;

        public Builder(Uri dstUri) {
            this.dstUri = dstUri;
        }

        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(dstUri);
        }
    }
}
