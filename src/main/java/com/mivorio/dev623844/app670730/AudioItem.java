/*
 * Parcelable with no state. writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading, so any parcel round trip yields an empty object. The private constructor leaves
 * CREATOR as the only way to make one.
 */
package com.mivorio.dev623844.app670730;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
