/*
 * Builds one list row in code: an icon on the left and beside it a column with the name above a
 * detail line. If the item's detail text holds a tab, the detail line becomes a horizontal row
 * with a size view for the part before the tab and a date view for the rest, each with weight 1;
 * otherwise only the date view is made and sizeView stays null. The setters later refill these
 * views for another item without rebuilding them.
 */
package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwoRowTextView extends LinearLayout {

	private ImageView icon;
	private TextView nameView, sizeView,dateView;
	private LinearLayout textContainer;
	private TwoRowText item;

	public void refreshIcon() {
		icon.setImageDrawable(item.getIcon());
	}

	public void setIcon(Drawable iconDrawable) {
		icon.setImageDrawable(iconDrawable);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setInfo(String info) {
		int tabPos = info.indexOf('\t');
		// Text before a tab goes to the size view; without a tab the size view is cleared so a
		// reused row shows no stale size.
		if (tabPos >= 0) {
			String sizeT = info.substring(0, tabPos);
			if (sizeView != null)
				sizeView.setText(sizeT);
			// E.g. "12 KB\tabc" gives size "12 KB" and date "abc"; without a size view the date
			// view shows "12 KB  abc".
			info = info.substring(tabPos + 1);
			// a row made without a size column shows the size in front of the date
			if (sizeView == null)
				info = sizeT + "  " + info;
		} else if (sizeView != null)
			sizeView.setText("");

		dateView.setText(info);
	}

	public void setItem(TwoRowText item) {
		this.item = item;
	}

	public TwoRowTextView(Context context, TwoRowText item) {
		super(context);
		this.item = item;

		this.setOrientation(HORIZONTAL);

		// icon at left
		icon = new ImageView(context);
		icon.setImageDrawable(item.getIcon());
		icon.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addView(icon, lp0);

		// Vertical layout for the two rows of text
		textContainer = new LinearLayout(context);
		textContainer.setOrientation(VERTICAL);
		// textLayout keeps the vertical column, because textContainer is replaced by the inner row
		// when a size view is made and that row then receives the date view.
		LinearLayout textLayout = textContainer;

		nameView = new TextView(context);
		nameView.setText(item.getName());	
		float textSize = nameView.getTextSize();
		// Name text is 1.1 times the default size and details 0.9 times, so a 20 px default gives
		// 22 px and 18 px.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 1.1));

		float detailTextSize = (float) (textSize * 0.9);
		textContainer.addView(nameView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		String info = item.getDetailText();
        int tabPos=info.indexOf('\t');
        if(tabPos>=0)
        {
     	   //first part of the string (size)
     	   textContainer = new LinearLayout(context);
            textContainer.setOrientation(HORIZONTAL);
            textLayout.addView(textContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        	String sizeT=info.substring(0,tabPos);
        	info=info.substring(tabPos+1);
            sizeView = new TextView(context);
            sizeView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            sizeView.setLines(1);
            sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);
            sizeView.setText(sizeT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.weight=1;
            textContainer.addView(sizeView, lp);
        }

		//second part (date)
		dateView = new TextView(context);
		dateView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		dateView.setLines(1);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);		
		dateView.setText(info);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		textContainer.addView(dateView, lp);				

		addView(textLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
