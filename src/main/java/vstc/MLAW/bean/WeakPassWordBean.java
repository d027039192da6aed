/*
 * Carries one weak-password camera row as an immutable value that can pass between screens through
 * an Android Parcel: writeToParcel writes the four strings in field order, and CREATOR reads them
 * back in that same order into the constructor.
 */
package vstc.MLAW.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera whose password is weak, as a row of the weak-password list: its id, name, password and
 * P2P status ("2" online).
 */
public class WeakPassWordBean implements Parcelable {
    private final String did;
    private final String name;
    private final String pwd;
    private final String statu;

    public WeakPassWordBean(String did, String name, String pwd, String statu) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.statu = statu;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getStatu() {
        return statu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order did, name, pwd, statu must match the reads in createFromParcel, or values land
        // in the wrong fields.
        dest.writeString(did);
        dest.writeString(name);
        dest.writeString(pwd);
        dest.writeString(statu);
    }

    public static final Creator<WeakPassWordBean> CREATOR = new Creator<WeakPassWordBean>() {
        @Override
        public WeakPassWordBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four readString calls fill did, name,
            // pwd and statu in write order.
            return new WeakPassWordBean(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WeakPassWordBean[] newArray(int size) {
            return new WeakPassWordBean[size];
        }
    };
}
