/*
 * A Parcelable that carries no data: writing stores nothing and reading builds a fresh instance,
 * and only CREATOR can construct it through the private constructor.
 */
package com.mivorio.dev623844.app699914;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
  public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
    public AudioItem createFromParcel(Parcel in) {
      return new AudioItem();
    }

    public AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };

  private AudioItem() {
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
  }
}
