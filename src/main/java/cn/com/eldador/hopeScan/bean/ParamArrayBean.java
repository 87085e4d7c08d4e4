/*
 * Parcelable array of parameters, holding the same kind of items twice: the Params array and the
 * mParams list, each with its own Num and cNum count fields. Writing and reading go through
 * ParamBean.CREATOR for the items, so a whole array travels inside a parcel with its parameters.
 */
package cn.com.eldador.hopeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParamArrayBean implements Parcelable {
    public int Num;
    public int KeyValue;
    public byte AccessLevel;
    public byte cNum;
    public String paramName;
    public ParamBean[] Params;
    public byte Grp;
    public ArrayList<ParamBean> mParams;
    public int buttonStatus;
    public int index;//添加排序列
    public byte InsertFlag;
    public boolean enable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Num);
        dest.writeInt(this.KeyValue);
        dest.writeByte(this.AccessLevel);
        dest.writeByte(this.cNum);
        dest.writeString(this.paramName);
        // Params and mParams are written separately; a null array or list comes back as null.
        dest.writeTypedArray(this.Params, flags);
        dest.writeByte(this.Grp);
        dest.writeTypedList(this.mParams);
        dest.writeInt(this.buttonStatus);
        dest.writeInt(this.index);
        dest.writeByte(this.InsertFlag);
        // The boolean is stored as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
    }

    public ParamArrayBean() {
    }

    /**
     * Rebuilds an instance by reading exactly the sequence writeToParcel wrote.
     */
    protected ParamArrayBean(Parcel in) {
        this.Num = in.readInt();
        this.KeyValue = in.readInt();
        this.AccessLevel = in.readByte();
        this.cNum = in.readByte();
        this.paramName = in.readString();
        this.Params = in.createTypedArray(ParamBean.CREATOR);
        this.Grp = in.readByte();
        this.mParams = in.createTypedArrayList(ParamBean.CREATOR);
        this.buttonStatus = in.readInt();
        this.index = in.readInt();
        this.InsertFlag = in.readByte();
        this.enable = in.readByte() != 0;
    }

    public static final Creator<ParamArrayBean> CREATOR = new Creator<ParamArrayBean>() {
        @Override
        public ParamArrayBean createFromParcel(Parcel source) {
            return new ParamArrayBean(source);
        }

        @Override
        public ParamArrayBean[] newArray(int size) {
            return new ParamArrayBean[size];
        }
    };
}
