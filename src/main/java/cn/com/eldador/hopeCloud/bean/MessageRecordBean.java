/*
 * Carries one message record, a description text and its submit time, between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR is how the platform rebuilds instances from a Parcel.
 */
package cn.com.eldador.hopeCloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageRecordBean implements Parcelable {

    public String describe;    //描述
    public int SubmitTime;    //提交时间（可以多次更新运维单）

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(int submitTime) {
        SubmitTime = submitTime;
    }

    public MessageRecordBean(){

    }

    /**
     * Returns 0 because only a string and an int are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes describe before SubmitTime; the Parcel constructor reads them back in exactly this
     * order, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(describe);
        dest.writeInt(SubmitTime);
    }

    public MessageRecordBean(Parcel source){
        describe = source.readString();
        SubmitTime = source.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling; without it a
     * MessageRecordBean cannot be read from a Parcel.
     */
    public static final Parcelable.Creator<MessageRecordBean>CREATOR=new Parcelable.Creator<MessageRecordBean>(){

        @Override
        public MessageRecordBean createFromParcel(Parcel source) {
            return new MessageRecordBean(source);
        }

        @Override
        public MessageRecordBean[] newArray(int size) {
            return new MessageRecordBean[size];
        }
    };
}
