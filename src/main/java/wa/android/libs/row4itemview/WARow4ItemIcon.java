/*
 * Inflates a list row with a row number and up to four text fields, with the third and fourth
 * grouped in a panel that can be hidden together. After constructing the view with a Context,
 * callers fill text with setValue or setSingleRowValue, tint it with setColor, and set the numeric
 * label with setRowNum. The value and color setters choose a layout from how many entries they
 * get. One entry shows only the first field, two put the second entry in the third field, three
 * fill fields one to three, four fill all of them, and any other count hides the whole row.
 */
package wa.android.libs.row4itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.libs.R;

public class WARow4ItemIcon extends LinearLayout {
	private static final String TAG = "WARow4ItemIcon";
	private ImageView row_detail_icon;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private TextView forthText;
	private TextView rowNum;
	private Context context;
	private View threeAndFourTextPanel;

	public WARow4ItemIcon(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Inflating into this view makes the layout its children, so the findViewById calls below
		// find the fields inside this row and must come after it.
		inflate(context, R.layout.layout_row_4item_icon, this);
		rowNum = (TextView) findViewById(R.id.item_number);
		firstText=(TextView) findViewById(R.id.item_firstvaule);
		secondText=(TextView) findViewById(R.id.item_secondvaule);
		thirdText=(TextView) findViewById(R.id.item_thirdvaule);
		forthText=(TextView) findViewById(R.id.item_forthvaule);
		threeAndFourTextPanel = findViewById(R.id.item_three_and_four);
	}

	/**
	 * 设置四个字段的内容 如果以后需要添加新字段那么这里修改。
	 * 
	 * @param values
	 */
	public void setValue(String... values) {
		// Null and empty strings are dropped before counting, so the count picks the layout, not
		// the argument positions. For example setValue("A", null, "", "B") keeps [A, B] with size
		// 2: A goes to the first field, B to the third, and the second and fourth are hidden.
		ArrayList<String>validData=new ArrayList<String>();
		for(String tmp:values){
			if(tmp==null||tmp.isEmpty()){
			}else{
				validData.add(tmp);
			}
		}
		switch (validData.size()) {
		case 1:
			firstText.setText(validData.get(0));
			secondText.setVisibility(View.GONE);
			this.threeAndFourTextPanel.setVisibility(View.GONE);
			break;
		case 2:
			firstText.setText(validData.get(0));
			secondText.setVisibility(View.GONE);
			thirdText.setText(validData.get(1));
			forthText.setVisibility(View.GONE);
			break;
		case 3:
			firstText.setText(validData.get(0));
			secondText.setText(validData.get(1));
			thirdText.setText(validData.get(2));
			forthText.setVisibility(View.GONE);
			break;
		case 4:
			firstText.setText(validData.get(0));
			secondText.setText(validData.get(1));
			thirdText.setText(validData.get(2));
			forthText.setText(validData.get(3));
			break;
		// Reached for zero valid values or more than four, where the row's root is hidden instead
		// of being shown empty.
		default:
			View root=findViewById(R.id.item_root);
			root.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置四个字段的颜色，空字符串表示不修改该字段的颜色。
	 * 
	 * @param values
	 */
	public void setColor(String... values) {
		// Unlike setValue, entries are kept even when empty, so argument i stays matched to its
		// slot and the raw argument count picks the case. A non-empty string is converted by
		// ColorTranslation.getColor and applied, while an empty one leaves that field's color as
		// it is.
		ArrayList<String> validData = new ArrayList<String>();
		for (String tmp : values) {
			validData.add(tmp);
		}
		switch (validData.size()) {
		case 1:
			if (!validData.get(0).equals("")) {
				firstText.setTextColor(ColorTranslation.getColor(validData.get(0)));
			}
			// Each case hides the same fields as the matching setValue case, so passing as many
			// colors as values keeps both calls on the same layout.
			secondText.setVisibility(View.GONE);
			this.threeAndFourTextPanel.setVisibility(View.GONE);
			break;
		case 2:
			if (!validData.get(0).equals("")) {
				firstText.setTextColor(ColorTranslation.getColor(validData.get(0)));
			}
			secondText.setVisibility(View.GONE);
			if (!validData.get(1).equals("")) {
				thirdText.setTextColor(ColorTranslation.getColor(validData.get(1)));
			}
			forthText.setVisibility(View.GONE);
			break;
		case 3:
			if (!validData.get(0).equals("")) {
				firstText.setTextColor(ColorTranslation.getColor(validData.get(0)));
			}
			if (!validData.get(1).equals("")) {
				secondText.setTextColor(ColorTranslation.getColor(validData.get(1)));
			}
			if (!validData.get(2).equals("")) {
				thirdText.setTextColor(ColorTranslation.getColor(validData.get(2)));
			}
			forthText.setVisibility(View.GONE);
			break;
		case 4:
			if (!validData.get(0).equals("")) {
				firstText.setTextColor(ColorTranslation.getColor(validData.get(0)));
			}
			if (!validData.get(1).equals("")) {
				secondText.setTextColor(ColorTranslation.getColor(validData.get(1)));
			}
			if (!validData.get(2).equals("")) {
				thirdText.setTextColor(ColorTranslation.getColor(validData.get(2)));
			}
			if (!validData.get(3).equals("")) {
				forthText.setTextColor(ColorTranslation.getColor(validData.get(3)));
			}
			break;
		default:
			View root = findViewById(R.id.item_root);
			root.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置四个字段的内容，与setValue相同。
	 * @param values
	 */
	public void setSingleRowValue(String... values) {
		// Uses the same filtering and count-based layout as setValue.
		ArrayList<String>validData=new ArrayList<String>();
		for(String tmp:values){
			if(tmp==null||tmp.isEmpty()){
			}else{
				validData.add(tmp);
			}
		}
		switch (validData.size()) {
		case 1:
			firstText.setText(validData.get(0));
			secondText.setVisibility(View.GONE);
			this.threeAndFourTextPanel.setVisibility(View.GONE);
			break;
		case 2:
			firstText.setText(validData.get(0));
			secondText.setVisibility(View.GONE);
			thirdText.setText(validData.get(1));
			forthText.setVisibility(View.GONE);
			break;
		case 3:
			firstText.setText(validData.get(0));
			secondText.setText(validData.get(1));
			thirdText.setText(validData.get(2));
			forthText.setVisibility(View.GONE);
			break;
		case 4:
			firstText.setText(validData.get(0));
			secondText.setText(validData.get(1));
			thirdText.setText(validData.get(2));
			forthText.setText(validData.get(3));
			break;
		default:
			View root=findViewById(R.id.item_root);
			root.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置排序数字
	 * 
	 * @param RowNum
	 */
	public void setRowNum(int RowNum) {
		// Shows the number followed by a period, so 3 becomes "3.".
		rowNum.setText(RowNum + ".");
	}

}
