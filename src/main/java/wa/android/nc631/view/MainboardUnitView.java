/*
 * Builds one dashboard tile by inflating a layout that holds a title, a description, an icon, an
 * add button and a count badge, then attaching it to this LinearLayout at a fixed height. Callers
 * then change the texts and icon through the setters, show a number on the badge with setCountBtn,
 * and reveal the add button by passing a listener to setOnAddClick.
 */
package wa.android.nc631.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

public class MainboardUnitView extends LinearLayout 
{
	private TextView explainTextView;

	private ImageView icon;

	private TextView titleTextView;
	private Context context;
	private LayoutInflater layoutInflater;
	private View addButton;
	private TextView countBtn;

	/**
	 * Resolves the drawable resource first and shares the rest of setup with the other
	 * constructor; the context field must be assigned before init runs, because init reads it.
	 */
	public MainboardUnitView(Context context, String titleStr, String explainStr, int resID) 
	{
		super(context);
		this.context = context;
		init(titleStr, explainStr, context.getResources().getDrawable(resID));
	}

	public MainboardUnitView(Context context, String titleStr, String explainStr, Drawable pic) 
	{
		super(context);
		this.context = context;
		init(titleStr, explainStr, pic);
	}

	private void init(String titleStr, String explainStr, Drawable pic) 
	{
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.item_mainboard_unit,
				null);
		titleTextView = (TextView) layout
				.findViewById(R.id.item_title);
		explainTextView = (TextView) layout
				.findViewById(R.id.item_explain);
		icon = (ImageView) layout.findViewById(R.id.item_ic_imageView);

		addButton = layout.findViewById(R.id.add_button);
		// Both extra controls start INVISIBLE, so they keep their space in the row until a count
		// or a listener arrives.
		addButton.setVisibility(View.INVISIBLE);
		countBtn = (TextView) layout.findViewById(R.id.countBtn);
		countBtn.setVisibility(View.INVISIBLE);

		titleTextView.setText(titleStr);
		explainTextView.setText(explainStr);
		icon.setBackgroundDrawable(pic);
		// The height is 80 dp converted to pixels and truncated: at density 1.5 that gives 120 px,
		// at 2.0 it gives 160 px.
		addView(layout, LayoutParams.WRAP_CONTENT, (int) (80 * context
				.getResources().getDisplayMetrics().density));

	}

	public void setCountBtn(int count) 
	{
		// A zero or negative count hides the badge with GONE, which, unlike the starting
		// INVISIBLE, also frees its space; a count of 7 shows the text "7".
		if (count > 0) 
		{
			countBtn.setVisibility(View.VISIBLE);
			countBtn.setText(new StringBuilder(String.valueOf(count)).toString());
		} 
		else 
		{
			countBtn.setVisibility(View.GONE);
		}
	}

	public void setOnAddClick(android.view.View.OnClickListener l) 
	{
		addButton.setOnClickListener(l);
		// Passing null clears the listener and hides the button again.
		if (l == null)
			addButton.setVisibility(View.INVISIBLE);
		else
			addButton.setVisibility(View.VISIBLE);
	}

	public void setValue(String name, String value) 
	{
		titleTextView.setText(name);
		explainTextView.setText(value);
	}

	public TextView gettitleTextView() 
	{
		return titleTextView;
	}

	public TextView getexplainTextView() 
	{
		return explainTextView;
	}
	public void setDes(String des) 
	{
		explainTextView.setText(des);
	}
	public void setPic(Drawable pic) 
	{
		icon.setBackgroundDrawable(pic);
	}
}
