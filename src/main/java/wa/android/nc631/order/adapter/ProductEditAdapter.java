/*
 * Backs an editable product list: it keeps an ordered list of ProductVO items, and each row is a
 * ProductViewHold that binds one item to a checkbox, name, specification, a quantity field with
 * minus and plus buttons, and a fixed unit. Row widgets write straight back into the bound
 * ProductVO, so selection and quantity live in the items themselves. The bulk methods read or set
 * selection across the whole list. The edit-state flag and the check listener are shared by all
 * rows, and each row reads them when it is bound or ticked.
 */
package wa.android.nc631.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.data.ProductVO;

/**产品信息列表适配器
 * @see BaseAdapter 继承Adapter，方便自定义显示效果
 * */
public class ProductEditAdapter extends BaseAdapter {

	/**
	 * Rows index this list by position, so change it only through addDatas or clear, which notify
	 * the list view.
	 */
	private ArrayList<ProductVO> productBeans = new ArrayList<ProductVO>();
	Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * No-op default so the row checkbox callback can call it without a null check.
	 * setChangeListener replaces it for every row, including rows already built, because they read
	 * this field at call time.
	 */
	CheckChangeListener changeListener = new CheckChangeListener() {
		
		@Override
		public void onCheckedChanged(boolean isChecked) {
			
		}
	};
	/**
	 * Starts true: checkboxes are shown and quantity controls enabled until setEditState(false).
	 */
	private boolean isEditState=true;
	public ProductEditAdapter (Context context){
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public ProductVO getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductVO object = productBeans.get(position);
		
		// Only a null convertView inflates a fresh row. Otherwise the holder kept in the view tag
		// is rebound to this position's item.
		if (convertView == null) {
			ProductViewHold holder=new ProductViewHold(object);
			convertView=holder.getRootView();
			convertView.setTag(holder);
		}else{
			ProductViewHold holder;
			holder=(ProductViewHold) convertView.getTag();
			holder.setData(object);
		}
		return convertView;
	}
	 
	/**
	 * isClear true replaces the list and false appends to it. For example, 3 items plus 2 with
	 * isClear false gives 5 rows.
	 */
	public void addDatas(List<ProductVO> datas,boolean isClear){
		if(isClear){
			productBeans.clear();
		}
		productBeans.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * Builds a new list of the items whose selected flag is set, in list order. It is empty when
	 * none are selected.
	 */
	public ArrayList<ProductVO> getSelectDatas(){
		ArrayList<ProductVO>	selectDatas=new ArrayList<ProductVO>();
		for (ProductVO productVO : productBeans) {
			if(productVO.isSelected()){
				selectDatas.add(productVO);
			}
		}
		return selectDatas;
	}
	/**
	 * 列表信息清空
	 */
	public void clear(){
		
		productBeans.clear();
		notifyDataSetChanged();
	}
	/**
	 * Writes the flag into every item, then notifies so bound rows refresh their checkboxes from
	 * the items.
	 */
	public void setSelectAll(boolean isSelectAll) {
		for(ProductVO vo:productBeans){
			vo.setSelected(isSelectAll);
		}
		notifyDataSetChanged();
	}
	/**
	 * True only if no item is unselected, so an empty list also gives true.
	 */
	public boolean isSelectAll() {
		boolean isSelectAll=true;
		for(ProductVO vo:productBeans){
			if(!vo.isSelected()){
				isSelectAll=false;
				break;
			}
		}
		return isSelectAll;
	}
	public boolean isEditState() {
		return isEditState;
	}
	/**
	 * notifyDataSetChanged rebinds the visible rows, and setEditView then shows or hides each
	 * checkbox and enables or disables the quantity controls.
	 */
	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
		notifyDataSetChanged();
	}
	/**
	 * True when no item is selected, despite the local variable's name. An empty list gives true
	 * here as well as from isSelectAll.
	 */
	public boolean isNoSelect() {
		boolean isSelectAll=true;
		for(ProductVO vo:productBeans){
			if(vo.isSelected()){
				isSelectAll=false;
				break;
			}
		}
		return isSelectAll;
	}
	public CheckChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(CheckChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	public interface CheckChangeListener{
		 void onCheckedChanged(boolean isChecked);
	}
	/** 面板显示Holder */
	public class ProductViewHold implements View.OnClickListener{
		private ProductVO info;
		private LinearLayout mRootView;
		private CheckBox selectCB;
		private TextView name;//产品名称
		private TextView specifications;//产品规格
		private EditText num;//产品箱数
		private TextView unit;//产品单位
		private Button subtractionBtn;	//	数字减少按钮
		private Button addBtn;//	数字增加按钮

		public ProductViewHold(ProductVO info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		// 初始化视图布局
		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(R.layout.item_product_edit, null);
		
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);
			selectCB=(CheckBox) mRootView.findViewById(R.id.selectCB);
			selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The item is updated before the shared listener hears of the tick.
					// setSelectCB also reaches this callback when a rebind changes the checked
					// state, because setChecked fires it on a change.
					info.setSelected(isChecked);
					changeListener.onCheckedChanged(isChecked);
				}
			});
			
			specifications = (TextView) mRootView.findViewById(R.id.specifications);
			unit = (TextView) mRootView.findViewById(R.id.unit);
			num = (EditText) mRootView.findViewById(R.id.numEdt);
			num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// 失去焦点时箱数至少为1
					if(!hasFocus){
						// The watcher stored empty or non-numeric text as 0, so leaving the field
						// with such text resets both the item and the field to 1.
						if(info.getNum()<1){
							info.setNum(1);
							num.setText(info.getNum()+"");
						}
						
					}
					
				}
			});
			num.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every text change, including setNum's own setText, is parsed back into the
					// item. For example, typing "12" stores 12 and clearing the field stores 0.
					int number=0;
					try {
						number=Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						// 非数字输入按0处理
					}
					info.setNum(number);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			//	减少按钮
			subtractionBtn=(Button) mRootView.findViewById(R.id.subtractionBtn);
			subtractionBtn.setOnClickListener(this);
			//	增加按钮
			addBtn=(Button) mRootView.findViewById(R.id.addBtn);
			addBtn.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subtractionBtn:
				// Minus stops at 1: 2 becomes 1, and at 1 nothing happens. Plus has no upper
				// bound.
				if(info.getNum()>1){
					info.setNum(info.getNum()-1);
					setNum();
				}
				break;
			case  R.id.addBtn:		
				info.setNum(info.getNum()+1);
				setNum();
				break;
				
			default:
				break;
			}
		}

		
		public void setData(ProductVO info) {
			// The new item must be assigned before setDisplayContent, because setNum's setText
			// fires the text watcher, which writes into whatever info currently holds.
			this.info = info;
			setDisplayContent();

		}

		public ProductVO getData() {
			return info;
		}

		private void setDisplayContent() {
			setName();
			setSelectCB();
			setSpecifications();
			setNum();
			setUnit();
			// 设置CheckBox显示属性
			setEditView();
			
		}
		public void setSelectCB(){
			if (info.isSelected()) {
				selectCB.setChecked(true);
			} else {
				selectCB.setChecked(false);
			}
		}
		
		private void setEditView() {
			if(isEditState){
				selectCB.setVisibility(View.VISIBLE);
				num.setEnabled(true);
				subtractionBtn.setEnabled(true);
				addBtn.setEnabled(true);
			}else {
				selectCB.setVisibility(View.GONE);
				num.setEnabled(false);
				subtractionBtn.setEnabled(false);
				addBtn.setEnabled(false);
			}
			
		}

		public void setSpecifications() {
			specifications.setText(info.getSpecifications());
		}

		private void setName() {
			name.setText(info.getName());
		}

		public LinearLayout getRootView() {
			return mRootView;
		}
		/**
		 * setText triggers the text watcher, which parses this value back into the same item.
		 */
		private void setNum() {
			num.setText(info.getNum()+"");
		}
		private void setUnit() {
			// The unit label is the fixed text 箱, whatever the item.
			unit.setText("箱");
		}
	}

}
