package com.branerix.android.eam.tablet.custom;

public interface EditTextImeBackListener {
	public void onImeBack(CustomEditText ctrlEditText, String text);
}
