/*
 * Parcelable pair of an int value and its display name, used as one option of a ParamBean.
 */
package cn.com.eldador.hopeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StringByteBean implements Parcelable {
    public int StringValue;
    public String StringName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.StringValue);
        dest.writeString(this.StringName);
    }

    public StringByteBean() {
    }

    protected StringByteBean(Parcel in) {
        this.StringValue = in.readInt();
        this.StringName = in.readString();
    }

    /**
     * ParamBean uses this CREATOR to rebuild its Strings array.
     */
    public static final Parcelable.Creator<StringByteBean> CREATOR = new Parcelable.Creator<StringByteBean>() {
        @Override
        public StringByteBean createFromParcel(Parcel source) {
            return new StringByteBean(source);
        }

        @Override
        public StringByteBean[] newArray(int size) {
            return new StringByteBean[size];
        }
    };
}
