// Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo.cropper): only the
// two types nested in it that the app uses, the guideline mode and the result of a crop.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Imitates the cropper view with a guideline mode and a URI-only crop result.
 */
public class CropImageView {
    /**
     * Only ON here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    public static class CropResult implements Parcelable {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        protected CropResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
        }

        /** The URI of the saved cropped image. */
        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in);
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };
    }
}
