/*
 * A tag cell of the flow layout: a frame whose first child shows the tag's text, handed out by
 * getTagView.
 */
package com.dallavan.community.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FlowLayout 中的一个标签：包着一个显示文字的子控件
 */
public class TagView extends FrameLayout {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 标签里显示文字的控件（第一个子控件）
	 */
	public View getTagView() {
		// Null while the frame has no child yet.
		return getChildAt(0);
	}
}
