/*
 * Carries a refer kind and its value between screens as a Parcelable; CommonFormActivity reads a
 * list of them from the referaddvalue extra.
 */
package wa.android.nc631.commonform.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A value an event gives a form's refer field of one kind: the refer's name and the value.
 */
public class ReferAddValueVO implements Parcelable {
	private String referto;
	private String value;

	public ReferAddValueVO() {
	}

	public String getReferto() {
		return referto;
	}

	public void setReferto(String referto) {
		this.referto = referto;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// referto is written first, then value; createFromParcel must read in this same order, or
		// the two fields swap.
		dest.writeString(referto);
		dest.writeString(value);
	}

	/**
	 * The platform looks up this field by the name CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<ReferAddValueVO> CREATOR = new Parcelable.Creator<ReferAddValueVO>() {
		public ReferAddValueVO createFromParcel(Parcel source) {
			ReferAddValueVO vo = new ReferAddValueVO();
			vo.referto = source.readString();
			vo.value = source.readString();
			return vo;
		}

		public ReferAddValueVO[] newArray(int size) {
			return new ReferAddValueVO[size];
		}
	};
}
