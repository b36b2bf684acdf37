package com.branerix.android.eam.tablet.custom.EquipmentInspection;

/**
 * A damage recorded on the inspection diagram. area is the cached area ID the damage belongs to,
 * or "" when the nonconformity has no area.
 */
public class Damage {

	private final int mId;
	private final String mArea;
	private final String mType;
	private final String mSeverity;
	private final String mNote;
	private final String mImagePath;

	public Damage(int id, String area, String type, String severity, String note, String imagePath) {
		mId = id;
		mArea = area;
		mType = type;
		mSeverity = severity;
		mNote = note;
		mImagePath = imagePath;
	}

	public String getArea() {
		return mArea;
	}
}
