/*
 * A frame layout that clears one rectangle of its own drawing to transparent, leaving a
 * see-through window over the region passed to setDetail. Each call to setDetail triggers a redraw
 * with the new rectangle.
 */
package com.dornemex.iberia.spring.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TutorialView extends FrameLayout {

	/**
	 * One paint is reused. onDraw sets its transfer mode to CLEAR for the rectangle and then to
	 * SCREEN.
	 */
	private Paint paint = new Paint();
	private PorterDuffXfermode cleaner = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode painter = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	private Rect detail;

	/**
	 * Every constructor has the paint and modes set above, and asks for onDraw, which a frame
	 * layout would otherwise skip.
	 */
	public TutorialView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public TutorialView(Context context, AttributeSet attr) {
		super(context,attr);
		setWillNotDraw(false);
	}
	
	public TutorialView(Context context, AttributeSet attr, int defStyle) {
		super(context,attr,defStyle);
		setWillNotDraw(false);
	}

	public void setDetail(Rect detail, boolean arrowUp) {
		// The rectangle is kept as passed, in this view's coordinates, with no copy; invalidate
		// schedules onDraw to use it.
		this.detail = detail;
		invalidate();
	}

	@Override
	public void onDraw (Canvas canvas) {
		// The background and super.onDraw come first, so the cleared rectangle wipes what they
		// drew. Children are drawn after onDraw and still appear over it.
		super.onDraw(canvas);
		paint.setXfermode(cleaner);
		canvas.drawRect(detail, paint);
		paint.setXfermode(painter);
	}

}
