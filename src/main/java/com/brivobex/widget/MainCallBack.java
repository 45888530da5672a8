/*
 * Declares three callbacks that an implementing class supplies.
 */
package com.brivobex.widget;

public interface MainCallBack {

	void CallMain();

	void MusicCountrl(int position);

	void ShowViewpagerMain(Boolean show);
}
