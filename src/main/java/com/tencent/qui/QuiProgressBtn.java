/*
 * A TextView that paints its own rounded background and centered label according to an integer
 * state. State 0 draws a plain background, state 1 fills it from the left up to
 * progress/maxProgress with progressColor, and state 2 draws a full-size disabled background with
 * grey text. Colors and corner radius come from XML attributes. On API 11 and newer, a 500 ms
 * animator moves progress toward targetProgress and redraws each frame. SavedState carries the
 * state, progress and label through instance-state saving; onDraw lets TextView draw first and
 * then paints over it.
 */
package com.tencent.qui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class QuiProgressBtn extends TextView {

	private Context context;

	private LinearGradient gradient;

	private Paint bgPaint;

	private RectF bounds;

	private volatile Paint textPaint;

	private CharSequence currentText;

	/**
	 * 0 is default, 1 is progress, 2 is disabled; any other value draws nothing extra.
	 */
	private int state;

	private int textColor;

	private int textOverColor;

	private int disabledColor;

	private int progressColor;

	private int bgColor;

	private int maxProgress;

	private int minProgress;

	private float gradientOffset;

	private float buttonRadius;

	private ValueAnimator animator;

	private float targetProgress;

	/**
	 * Field initializers run after TextView's constructor, so getContext() is already valid here.
	 */
	final float density = getContext().getResources().getDisplayMetrics().density;

	/**
	 * 14dp in pixels plus 0.5; at density 2 this is 28.5.
	 */
	private float textSize = 14 * this.density + 0.5f;

	private float progress = -1;

	public QuiProgressBtn(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the paints stay unset, but onDraw also returns early there, so they
		// are never used.
		if (isInEditMode())
			return;

		this.context = context;

		loadAttributes(context, attrs);
		init();
		// ValueAnimator exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			setupAnimator();
		}
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuiProgressBtn);

		this.bgColor = a.getColor(R.styleable.QuiProgressBtn_progressbtn_backgroud_color, Color.parseColor("#ffffff"));
		this.progressColor = a.getColor(R.styleable.QuiProgressBtn_progressbtn_backgroud_second_color, Color.parseColor("#1eb9f2"));
		this.disabledColor = a.getColor(R.styleable.QuiProgressBtn_progressbtn_backgroud_third_color, Color.parseColor("#e9ebec"));

		float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		// Read as a plain float with no unit conversion; the default is 1dp already converted to
		// pixels.
		this.buttonRadius = a.getFloat(R.styleable.QuiProgressBtn_progressbtn_radius, defaultRadius);
		this.textColor = a.getColor(R.styleable.QuiProgressBtn_progressbtn_text_color, Color.parseColor("#000000"));
		this.textOverColor = a.getColor(R.styleable.QuiProgressBtn_progressbtn_text_overcolor, Color.parseColor("#bbbbbb"));

		a.recycle();

	}

	private void init() {

		this.minProgress = 0;
		this.maxProgress = 100;
		this.progress = 0;
		this.bgPaint = new Paint();
		this.bgPaint.setAntiAlias(true);
		this.bgPaint.setStyle(Paint.Style.FILL);

		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(this.textSize);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.textPaint);
		}
		this.state = 0;

		invalidate();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupAnimator() {
		// Animates a fraction from 0 to 1 over 500 ms.
		this.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				// 线性插值公式
				progress = progress + t * (targetProgress - progress);
				Log.d("TEST", " " + progress);
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}
		this.drawContent(canvas);
	}

	private void drawContent(Canvas canvas) {
		this.drawBackground(canvas);
		this.drawText(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// States 0 and 1 draw inset by 2px on every side; state 2 resets the rectangle to the full
		// view.
		this.bounds = new RectF();
		this.bounds.left = 2;
		this.bounds.top = 2;
		this.bounds.right = getMeasuredWidth() - 2;
		this.bounds.bottom = getMeasuredHeight() - 2;

		switch (this.state) {
		case 0:
			// 默认白色
			if(bgPaint.getShader()!=null)
			bgPaint.setShader(null);
			bgPaint.setColor(bgColor);
			canvas.drawRoundRect(this.bounds, this.buttonRadius, this.buttonRadius, this.bgPaint);
			break;
		case 1:
			// 设置区间0.001
			gradientOffset = progress / maxProgress;
			gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[] { progressColor, bgColor },
					new float[] { gradientOffset, gradientOffset + 0.001f }, Shader.TileMode.CLAMP);
			bgPaint.setColor(bgColor);
			bgPaint.setShader(gradient);
			canvas.drawRoundRect(this.bounds, this.buttonRadius, this.buttonRadius, this.bgPaint);
			break;
		case 2:
			bounds.left = 0;
			bounds.top = 0;
			bounds.right = getMeasuredWidth() + 0;
			bounds.bottom = getMeasuredHeight() + 0;
			bgPaint.setShader(null);
			this.bgPaint.setColor(this.disabledColor);
			canvas.drawRoundRect(this.bounds, this.buttonRadius, this.buttonRadius, this.bgPaint);
			break;
		default:
			break;
		}

	}

	private void drawText(Canvas canvas) {

		// 垂直居中的文字基线
		float textHeight = canvas.getHeight() / 2 - (textPaint.descent() / 2 + textPaint.ascent() / 2);

		// A null label is drawn as empty text.
		if(this.currentText == null)
			this.currentText = "";
		float textLength = textPaint.measureText(this.currentText.toString());
		switch (this.state) {
		case 0:
		case 1:
			//默认或进度条 均显示黑色
			textPaint.setShader(null);
			textPaint.setColor(this.textColor);
			// Centered horizontally: x is half the space left after the text width.
			canvas.drawText(this.currentText.toString(), (getMeasuredWidth() - textLength) / 2, textHeight, textPaint);
			break;
		case 2:
			//不可点击状态 显示灰色
			textPaint.setShader(null);
			textPaint.setColor(this.textOverColor);
			canvas.drawText(this.currentText.toString(), (getMeasuredWidth() - textLength) / 2, textHeight, textPaint);
			break;
		default:
			break;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		// Redraws only when the state actually changes.
		if (this.state != state) {
			this.state = state;
			invalidate();
		}
	}

	public void setCurrentText(CharSequence text) {
		this.currentText = text;
		invalidate();
	}

	public float getProgress() {
		return this.progress;
	}

	/**
	 * Stores the value without redrawing; it shows on the next invalidate, for example from
	 * setState or setCurrentText.
	 */
	public void setProgress(float progress) {
        this.progress = progress;
	}

	public float getmButtonRadius() {
		return this.buttonRadius;
	}

	public void setmButtonRadius(float radius) {
		this.buttonRadius = radius;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Only the color used by drawText changes; TextView's own text color is left as it was.
	 */
	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getMinProgress() {
		return minProgress;
	}

	public void setMinProgress(int minProgress) {
		this.minProgress = minProgress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * Updates the paint for the custom label; TextView's own text size is not changed.
	 */
	@Override
	public void setTextSize(float size) {
		this.textSize = size;
		this.textPaint.setTextSize(size);
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	/**
	 * Fields are written and read in the same order (progress, state, text), so a change to one
	 * side requires the same change to the other.
	 */
	public static class SavedState extends BaseSavedState {
		private int progress;

		private int state;

		private String text;

		public SavedState(Parcelable parcelable, int progress, int state, String text) {
			super(parcelable);

			this.progress = progress;
			this.state = state;
			this.text = text;
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private SavedState(Parcel in) {
			super(in);
			progress = in.readInt();
			state = in.readInt();
			text = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
			out.writeInt(state);
			out.writeString(text);
		}

	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the object produced by onSaveInstanceState; any other Parcelable type throws
		// ClassCastException.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.state = savedState.state;
		this.progress = savedState.progress;
		this.currentText = savedState.text;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		// Progress is stored as an int, so 42.7 is restored as 42.
		return new SavedState(parcelable, (int) this.progress, this.state, this.currentText.toString());
	}
}
