// Stand-in for the image cropper library's CropImageOptions (com.theartofdev.edmodo.cropper): the
// options that the app sets, carried to CropImageActivity in a Parcel.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean fixAspectRatio;

    /**
     * The fields keep zero, null and false here, whereas the real constructor sets defaults such
     * as a 1:1 ratio.
     */
    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        int guidelinesIndex = in.readInt();
        guidelines = guidelinesIndex < 0 ? null : CropImageView.Guidelines.values()[guidelinesIndex];
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readByte() != 0;
    }

    /** Throws IllegalArgumentException when the aspect ratio is not positive. */
    public void validate() {
        // Only the aspect ratio is checked here, whereas the real validate also checks sizes, zoom
        // and other options.
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines == null ? -1 : guidelines.ordinal());
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
