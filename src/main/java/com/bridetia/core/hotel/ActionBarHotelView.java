/*
 * Action bar view for the hotel screen; its constructor only passes the inflation arguments to
 * ActionBarDefaultView.
 */
package com.bridetia.core.hotel;

import android.content.Context;
import android.util.AttributeSet;

import com.bridetia.core.ActionBarDefaultView;

public class ActionBarHotelView extends ActionBarDefaultView {
	public ActionBarHotelView(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
	}
}
