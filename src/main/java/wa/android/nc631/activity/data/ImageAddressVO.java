/*
 * Describes one image by its address, index, date, creator and an optional content string.
 * Implements Serializable so instances can be written out whole, and fills its fields from a row
 * map.
 */
package wa.android.nc631.activity.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ImageAddressVO extends ValueObject implements Serializable  {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String imageaddress;
	private String ImageStrear;
	private String ImageName;
	private String imageindex;
	private String imagedate;
	private String imageperson;

	public String getImageperson() {
		return imageperson;
	}

	public void setImageperson(String imageperson) {
		this.imageperson = imageperson;
	}

	public String getImageindex() {
		return imageindex;
	}

	public void setImageindex(String imageindex) {
		this.imageindex = imageindex;
	}
	/**
	 * Reads ImageStrear. setAttributes never fills it, so it holds only what setData put there.
	 */
	public String getData() {
		return ImageStrear;
	}

	public void setData(String imageStrear) {
		ImageStrear = imageStrear;
	}

	public String getImageaddress() {
		return imageaddress;
	}

	public void setImageaddress(String imageaddress) {
		this.imageaddress = imageaddress;
	}

	public String getImagedate() {
		return imagedate;
	}

	public void setImagedate(String imagedate) {
		this.imagedate = imagedate;
	}
	
	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	/**
	 * A null map changes nothing. imageperson comes from the "imagecreator" key, and ImageName is
	 * read from the same "imageaddress" key as imageaddress, so both start equal.
	 */
	public void setAttributes(Map<String, String> mapvalue) {
		if (mapvalue != null) {
			Map<String, String> map = mapvalue;
			this.imageaddress = this.getMapStringValue(map, "imageaddress");
			this.imageindex = this.getMapStringValue(map, "imageindex");
			this.imagedate = getMapStringValue(map,"imagedate");
			this.ImageName = getMapStringValue(map,"imageaddress");
			this.imageperson = getMapStringValue(map, "imagecreator");
		}
		
	}

}
