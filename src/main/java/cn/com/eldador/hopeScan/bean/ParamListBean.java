/*
 * Parcelable top of the parameter tree: count fields plus groups held both as the paramGroups
 * array and the mGroups list. Parceling it writes every group, which writes its arrays, which
 * write their parameters.
 */
package cn.com.eldador.hopeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParamListBean implements Parcelable {
    public int Num;
    public byte cNum;
    public ParamGroupBean[] paramGroups;
    public ArrayList<ParamGroupBean> mGroups;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Num);
        dest.writeByte(this.cNum);
        // Array then list; the constructor reads them in this same order.
        dest.writeTypedArray(this.paramGroups, flags);
        dest.writeTypedList(this.mGroups);
    }

    public ParamListBean() {
    }

    /**
     * Each group is rebuilt through ParamGroupBean.CREATOR.
     */
    protected ParamListBean(Parcel in) {
        this.Num = in.readInt();
        this.cNum = in.readByte();
        this.paramGroups = in.createTypedArray(ParamGroupBean.CREATOR);
        this.mGroups = in.createTypedArrayList(ParamGroupBean.CREATOR);
    }

    public static final Creator<ParamListBean> CREATOR = new Creator<ParamListBean>() {
        @Override
        public ParamListBean createFromParcel(Parcel source) {
            return new ParamListBean(source);
        }

        @Override
        public ParamListBean[] newArray(int size) {
            return new ParamListBean[size];
        }
    };
}
