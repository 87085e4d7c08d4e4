/*
 * Parcelable group of parameter arrays with identity bytes, counts, title, group name, a name map
 * and type and mode names. Like ParamArrayBean it keeps its items twice, as the paramArray array
 * and the mArrays list, each rebuilt through ParamArrayBean.CREATOR. writeToParcel and the Parcel
 * constructor must stay in the same field order.
 */
package cn.com.eldador.hopeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParamGroupBean implements Parcelable {
    public byte ID;
    public byte Grp;
    public byte Powerstage;

    public byte DeviceID;
    public int Num;
    public String Title;
    public short cNum;
    public String GrpName;

    public ParamArrayBean[] paramArray;

    /**
     * Has no initializer, so it must be assigned before writeToParcel runs, since that method
     * reads its size directly.
     */
    public Map<Integer, String> mNameMap;

    public ArrayList<ParamArrayBean> mArrays;

    public byte ucDebugEnable;
    public String TypeName;
    public String ModeName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.ID);
        dest.writeByte(this.Grp);
        dest.writeByte(this.Powerstage);
        dest.writeByte(this.DeviceID);
        dest.writeInt(this.Num);
        dest.writeString(this.Title);
        // The short is written as an int and narrowed back on read; any short value, for example
        // -3, returns unchanged.
        dest.writeInt(this.cNum);
        dest.writeString(this.GrpName);
        dest.writeTypedArray(this.paramArray, flags);
        // The map goes out as its size followed by key and value pairs, and the reader relies on
        // that count to know how many pairs follow.
        dest.writeInt(this.mNameMap.size());
        for (Map.Entry<Integer, String> mapentry : this.mNameMap.entrySet()) {
            dest.writeValue(mapentry.getKey());
            dest.writeString(mapentry.getValue());
        }

        dest.writeTypedList(this.mArrays);
        dest.writeByte(this.ucDebugEnable);
        dest.writeString(this.TypeName);
        dest.writeString(this.ModeName);
    }

    public ParamGroupBean() {
    }

    /**
     * Reads back in writeToParcel's order; a map of two entries consumes one count plus two key
     * and value pairs before mArrays.
     */
    protected ParamGroupBean(Parcel in) {
        this.ID = in.readByte();
        this.Grp = in.readByte();
        this.Powerstage = in.readByte();
        this.DeviceID = in.readByte();
        this.Num = in.readInt();
        this.Title = in.readString();
        this.cNum = (short) in.readInt();
        this.GrpName = in.readString();
        // Each element is rebuilt by ParamArrayBean.CREATOR, which in turn rebuilds its ParamBean
        // items.
        this.paramArray = in.createTypedArray(ParamArrayBean.CREATOR);
        int mNameMapSize = in.readInt();
        this.mNameMap = new HashMap<Integer, String>(mNameMapSize);
        for (int i = 0; i < mNameMapSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.mNameMap.put(key, value);
        }
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.mArrays = in.createTypedArrayList(ParamArrayBean.CREATOR);
        this.ucDebugEnable = in.readByte();
        this.TypeName = in.readString();
        this.ModeName = in.readString();
    }

    public static final Creator<ParamGroupBean> CREATOR = new Creator<ParamGroupBean>() {
        @Override
        public ParamGroupBean createFromParcel(Parcel source) {
            return new ParamGroupBean(source);
        }

        @Override
        public ParamGroupBean[] newArray(int size) {
            return new ParamGroupBean[size];
        }
    };
}
