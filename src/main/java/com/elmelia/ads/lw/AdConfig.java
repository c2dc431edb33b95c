package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fetched ad: its HTML and whether it is an MRAID ad. Parcelable, since it travels to
 * AdActivity in the Intent.
 */
public class AdConfig implements Parcelable {

	private String mAdHtml;
	private boolean mIsMraid;

	public AdConfig() {
	}

	private AdConfig(Parcel in) {
		mAdHtml = in.readString();
		mIsMraid = in.readInt() != 0;
	}

	public String getAdHtml() {
		return mAdHtml;
	}

	public void setAdHtml(String adHtml) {
		mAdHtml = adHtml;
	}

	public boolean isMraid() {
		return mIsMraid;
	}

	public void setMraid(boolean isMraid) {
		mIsMraid = isMraid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAdHtml);
		dest.writeInt(mIsMraid ? 1 : 0);
	}

	public static final Parcelable.Creator<AdConfig> CREATOR = new Parcelable.Creator<AdConfig>() {
		@Override
		public AdConfig createFromParcel(Parcel in) {
			return new AdConfig(in);
		}

		@Override
		public AdConfig[] newArray(int size) {
			return new AdConfig[size];
		}
	};
}
