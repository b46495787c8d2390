/*
 * Click listener base that stores one value at construction for onClick to read through
 * getParameter.
 */
package org.drasanor.drasanor;

import android.view.View;

public abstract class OnClickListenerWithParameter<T> implements View.OnClickListener {

	private T mParameter;

	public OnClickListenerWithParameter(T parameter) {
		mParameter = parameter;
	}

	public T getParameter() {
		return mParameter;
	}
}
