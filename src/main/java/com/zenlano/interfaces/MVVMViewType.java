/*
 * Names the vital-signs screens that IBaseView.startMVVMView can open.
 */
package com.zenlano.interfaces;

public enum MVVMViewType 
{
	VITAL_SIGNS,
	VITAL_SIGNS_EDIT_SCREEN,
	VITAL_SIGNS_SELECTIONS,
	VITAL_SIGNS_PARAMETERS;
}
