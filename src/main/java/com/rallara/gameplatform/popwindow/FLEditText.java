/*
 * Wraps a single-line EditText and a round clear button in a horizontal LinearLayout, and forwards
 * text, hint, style and input settings to the inner field. Each constructor reads the scale factor
 * and then calls initViews, which builds both children and wires four listeners. The clear button
 * stays hidden until the user first presses the field. After that, touch, focus and text-change
 * events show it only while the field holds text. Callers watch edits through
 * addTextChangedListener, which stores one watcher that the internal watcher forwards every
 * callback to.
 */
package com.rallara.gameplatform.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

public class FLEditText extends LinearLayout {
	protected EditText editText;
	protected ImageButton clearTextButton;
	/**
	 * Set on the first ACTION_DOWN in the field and never reset. Until then the clear button is
	 * not shown, and text changes move the cursor to the end instead.
	 */
	private boolean isTouched = false;
	/**
	 * Holds at most one caller watcher. While it is null the internal watcher forwards nothing.
	 */
	TextWatcher editTextListener = null;
	/**
	 * Multiplier from UiPublicFunctions.getScale applied to every pixel size below. It must be set
	 * before initViews because the child builders read it.
	 */
	private float scale;

	public FLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = UiPublicFunctions.getScale(context);
		initViews(context);
	}

	public void setText(String str) {
		editText.setText(str);
	}

	public Editable getText() {
		return editText.getText();
	}

	public FLEditText(Context context) {
		super(context);
		scale = UiPublicFunctions.getScale(context);
		isTouched = false;
		initViews(context);
	}

	public FLEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = UiPublicFunctions.getScale(context);
		initViews(context);
	}

	private void initViews(Context context) {
		editText = createEditText(context);
		clearTextButton = createImageButton(context);
		addView(editText);
		addView(clearTextButton);
		editText.addTextChangedListener(txtEntered());
		// Losing focus hides the button, and gaining focus shows it only when text is present.
		// Neither happens before the first touch.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (isTouched) {
					if (hasFocus
							&& editText.getText().toString().length() > 0) {
						clearTextButton.setVisibility(View.VISIBLE);
					} else {
						clearTextButton.setVisibility(View.GONE);
					}
				}
			}
		});
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isTouched)
						isTouched = true;
					if (isTouched) {
						if (editText.getText().toString().length() > 0) {
							clearTextButton.setVisibility(View.VISIBLE);
						} else {
							clearTextButton.setVisibility(View.GONE);
						}
					}
				}
				// Returning false leaves the event to the EditText, so it still takes focus and
				// places the cursor.
				return false;
			}
		});
		clearTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// Clearing fires afterTextChanged with empty text, which hides the button again.
				// isTouched is already true here, because the button only becomes visible after a
				// touch.
				editText.setText("");
			}
		});
	}

	public TextWatcher txtEntered() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editTextListener != null) {
					editTextListener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editTextListener != null) {
					editTextListener.afterTextChanged(s);
				}
				// Before any touch, for example after setText("abc") from code, the cursor is
				// moved to offset 3 so it sits after the text.
				if (isTouched) {
					if (editText.getText().toString().length() > 0) {
						clearTextButton.setVisibility(View.VISIBLE);
					} else {
						clearTextButton.setVisibility(View.GONE);
					}
				} else {
					editText.setSelection(editText.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (editTextListener != null) {
					editTextListener.beforeTextChanged(s, start, count, after);
				}
			}
		};
	}

	@SuppressLint("NewApi")
	private EditText createEditText(Context context) {
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setMaxLines(1);
		// Weight 1.0 lets the field take the width left over beside the fixed-size clear button.
		editText.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f));
		editText.setHorizontallyScrolling(false);
		editText.setVerticalScrollBarEnabled(false);
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setPadding((int) (10 * scale), 0, 0, 0);
		// Removing the field's own background lets the background set on this container show
		// through.
		editText.setBackgroundDrawable(null);
		return editText;
	}

	private ImageButton createImageButton(Context context) {
		clearTextButton = new ImageButton(context);
		LayoutParams buttonParams = new LayoutParams((int) (30 * scale),
				(int) (30 * scale));
		buttonParams.rightMargin = (int) (5 * scale);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		clearTextButton.setLayoutParams(buttonParams);
		clearTextButton.setBackgroundDrawable(createCloseBitmap());
		clearTextButton.setVisibility(View.GONE);
		return clearTextButton;
	}

	private Drawable createCloseBitmap() {
		// At scale 1.0 the bitmap is 66 by 66 px with a grey circle of radius 33 and a white cross
		// from (15,15) to (51,51) drawn 5 px wide. It is then stretched as the background of the
		// 30 by 30 px button.
		int twidth = (int) (66 * scale);
		int decwidth = (int) (15 * scale);
		Bitmap newb = Bitmap.createBitmap(
				twidth, twidth, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(newb);
		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		p.setColor(Color.rgb(233, 233, 233));
		canvasTemp.drawCircle(twidth / 2, twidth / 2, twidth / 2, p);
		p.setColor(Color.rgb(255, 255, 255));
		p.setStrokeWidth(5*scale);
		canvasTemp.drawLine(decwidth, decwidth, twidth - decwidth, twidth - decwidth, p);
		canvasTemp.drawLine(decwidth, twidth - decwidth, twidth - decwidth, decwidth, p);
		return new BitmapDrawable(newb);
	}

	public void addTextChangedListener(TextWatcher listener) {
		// Replaces any earlier watcher rather than adding to a list.
		editTextListener = listener;
	}

	public void setButtonBackgroundDrawable(Drawable drawable) {
		clearTextButton.setBackgroundDrawable(drawable);
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setTextSize(int unit, float size) {
		editText.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setMinLines(int minlines) {
		editText.setMinLines(minlines);
	}

	/**
	 * Overrides LinearLayout.setGravity, so the gravity applies to the text inside the field, not
	 * to how the two children are arranged.
	 */
	public void setGravity(int gravity) {
		editText.setGravity(gravity);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public void setSelection(int offset) {
		editText.setSelection(offset);
	}
}
