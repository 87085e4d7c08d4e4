/*
 * Parcelable description of one parameter: identity and grouping bytes, bit position, names, unit
 * and format bytes, access levels, limits, option strings, an integer-keyed name map, type, raw
 * value bytes and decoded values. writeToParcel and the Parcel constructor mirror each other field
 * by field, and the nested StringByteBean options travel through their own CREATOR. Instances sit
 * inside ParamArrayBean and travel with it.
 */
package cn.com.eldador.hopeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParamBean implements Parcelable {

    public byte ID;
    public byte Grp;
    public byte Powerstage;
    public byte DeviceID;
    public char Bit;
    public String ParamID;
    public String ParamName;
    public byte[] ParamUnit;
    public int KeyValue;
    public byte[] ParamFormat;
    public byte AccessLevel;
    public byte WriteStopOnly;
    public byte WriteLevel;
    public double MaxValue;
    public double MinValue;
    public byte BitNum;
    public StringByteBean[] Strings;
    /**
     * Created empty at construction, so writeToParcel can take its size without a null check
     * unless a caller replaces it with null.
     */
    public Map<Integer, String> paramName = new HashMap<Integer, String>();
    public byte ParamType;
    public byte[] ParamValue;

    public int Rate;
    public int value;
    public float fValue;

    @Override
    public int describeContents() {
        return 0;
    }

    public ParamBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.ID);
        dest.writeByte(this.Grp);
        dest.writeByte(this.Powerstage);
        dest.writeByte(this.DeviceID);
        // The char is written as an int and cast back on read; a char's 16 bits fit in an int, so
        // a value such as 9 returns unchanged.
        dest.writeInt((int) (this.Bit));
        dest.writeString(this.ParamID);
        dest.writeString(this.ParamName);
        dest.writeByteArray(this.ParamUnit);
        dest.writeInt(this.KeyValue);
        dest.writeByteArray(this.ParamFormat);
        dest.writeByte(this.AccessLevel);
        dest.writeByte(this.WriteStopOnly);
        dest.writeByte(this.WriteLevel);
        dest.writeDouble(this.MaxValue);
        dest.writeDouble(this.MinValue);
        dest.writeByte(this.BitNum);
        dest.writeTypedArray(this.Strings, flags);
        // The map is flattened as a count followed by key and value pairs; the reader loops that
        // many times, so the count must come first.
        dest.writeInt(this.paramName.size());
        for (Map.Entry<Integer, String> mapentry : this.paramName.entrySet()) {
            // writeValue tags the key's type, which lets readValue rebuild it as an Integer.
            dest.writeValue(mapentry.getKey());
            dest.writeString(mapentry.getValue());
        }

        dest.writeByte(this.ParamType);
        dest.writeByteArray(this.ParamValue);
        dest.writeInt(this.Rate);
        dest.writeInt(this.value);
        dest.writeFloat(this.fValue);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; one field out of step shifts
     * every later value.
     */
    protected ParamBean(Parcel in) {
        this.ID = in.readByte();
        this.Grp = in.readByte();
        this.Powerstage = in.readByte();
        this.DeviceID = in.readByte();
        this.Bit = (char) in.readInt();
        this.ParamID = in.readString();
        this.ParamName = in.readString();
        this.ParamUnit = in.createByteArray();
        this.KeyValue = in.readInt();
        this.ParamFormat = in.createByteArray();
        this.AccessLevel = in.readByte();
        this.WriteStopOnly = in.readByte();
        this.WriteLevel = in.readByte();
        this.MaxValue = in.readDouble();
        this.MinValue = in.readDouble();
        this.BitNum = in.readByte();
        this.Strings = in.createTypedArray(StringByteBean.CREATOR);
        int paramNameSize = in.readInt();
        // The map is rebuilt with its stored size as the initial capacity, and a repeated key
        // keeps only its last value.
        this.paramName = new HashMap<Integer, String>(paramNameSize);
        for (int i = 0; i < paramNameSize; i++) {
            // Uses Integer's class loader because readValue needs one to rebuild the boxed key.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.paramName.put(key, value);
        }

        this.ParamType = in.readByte();
        this.ParamValue = in.createByteArray();
        this.Rate = in.readInt();
        this.value = in.readInt();
        this.fValue = in.readFloat();
    }


    /**
     * Static CREATOR is how Android rebuilds ParamBean objects and arrays, including the ones
     * nested in ParamArrayBean.
     */
    public static final Parcelable.Creator<ParamBean> CREATOR = new Parcelable.Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel source) {
            return new ParamBean(source);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return new ParamBean[size];
        }
    };
}
