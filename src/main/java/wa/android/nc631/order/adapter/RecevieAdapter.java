/*
 * Backs the received-goods list. Each ReciviceVO row shows name, specification, ordered quantity
 * and cumulative received amount, plus a received count with minus and plus buttons and a
 * selection checkbox. As in the product edit list, row widgets write selection and the received
 * count straight into the bound item, and the bulk methods set or inspect selection across all
 * items. It reuses ProductEditAdapter's CheckChangeListener type for tick notifications. The
 * shared edit-state flag decides on each bind whether the checkbox and buttons are available.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.data.ReciviceVO;

/**实收适配器
 * @see BaseAdapter 继承Adapter，方便自定义显示效果
 * */
public class RecevieAdapter extends BaseAdapter {

	/**
	 * Rows index this list by position, so change it through addDatas or clear so the list view is
	 * notified.
	 */
	private ArrayList<ReciviceVO> productBeans = new ArrayList<ReciviceVO>();
	Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * No-op default so the checkbox callback never needs a null check. setChangeListener replaces
	 * it for all rows, because they read this field when they fire.
	 */
	ProductEditAdapter.CheckChangeListener changeListener = new ProductEditAdapter.CheckChangeListener() {
		
		@Override
		public void onCheckedChanged(boolean isChecked) {
			
		}
	};
	private boolean isEditState=true;
	public RecevieAdapter (Context context){
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public ReciviceVO getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReciviceVO object = productBeans.get(position);
		
		// Only a null convertView inflates a row. Otherwise the tagged holder is rebound to this
		// position's item.
		if (convertView == null) {
			ViewHold holder=new ViewHold(object);
			convertView=holder.getRootView();
			convertView.setTag(holder);
		}else{
			ViewHold holder;
			holder=(ViewHold) convertView.getTag();
			holder.setData(object);
		}
		return convertView;
	}
	 
	/**
	 * isClear true replaces the items and false appends them, then the list is notified.
	 */
	public void addDatas(List<ReciviceVO> datas,boolean isClear){
		if(isClear){
			productBeans.clear();
		}
		productBeans.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * Builds a new list of the selected items in list order, empty when none are selected.
	 */
	public ArrayList<ReciviceVO> getSelectDatas(){
		ArrayList<ReciviceVO>	selectDatas=new ArrayList<ReciviceVO>();
		for (ReciviceVO productVO : productBeans) {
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
	public void setSelectAll(boolean isSelectAll) {
		for(ReciviceVO vo:productBeans){
			vo.setSelected(isSelectAll);
		}
		notifyDataSetChanged();
	}
	/**
	 * An empty list returns true here, and also from isNoSelect.
	 */
	public boolean isSelectAll() {
		boolean isSelectAll=true;
		for(ReciviceVO vo:productBeans){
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
	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
		notifyDataSetChanged();
	}
	/**
	 * True when no item is selected, despite the local variable's name.
	 */
	public boolean isNoSelect() {
		boolean isSelectAll=true;
		for(ReciviceVO vo:productBeans){
			if(vo.isSelected()){
				isSelectAll=false;
				break;
			}
		}
		return isSelectAll;
	}
	public ProductEditAdapter.CheckChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ProductEditAdapter.CheckChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	 
	/** 面板显示Holder */
	public class ViewHold implements View.OnClickListener{
		private ReciviceVO info;
		private LinearLayout mRootView;
		private CheckBox selectCB;
		private TextView name;//产品名称
		private TextView specifications;//产品规格
		private TextView sendNumEdt;//产品箱数
		private TextView ordernum;//订货箱数
		private TextView totalrevnum;//累计实收
		private Button subtractionBtn;	//	数字减少按钮
		private Button addBtn;//	数字增加按钮

		public ViewHold(ReciviceVO info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		// 初始化视图布局
		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(R.layout.item_recevie_edit, null);
			ordernum = (TextView) mRootView.findViewById(R.id.ordernum);
			totalrevnum = (TextView) mRootView.findViewById(R.id.totalrevnum);
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);
			selectCB=(CheckBox) mRootView.findViewById(R.id.selectCB);
			selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Selection is written to the item before the listener is told. A listener
					// that calls isSelectAll or getSelectDatas therefore already sees the change.
					info.setSelected(isChecked);
					changeListener.onCheckedChanged(isChecked);
				}
			});
			
			specifications = (TextView) mRootView.findViewById(R.id.specifications);
			sendNumEdt = (TextView) mRootView.findViewById(R.id.sendnumEdt);
			sendNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// 失去焦点时箱数至少为1
					if(!hasFocus){
						// A parse failure leaves reveivenum at 0. Losing focus raises it to 1 and
						// shows "1".
						if(info.getReveivenum()<1){
							info.setReveivenum(1);
							sendNumEdt.setText(info.getReveivenum()+"");
						}
						
					}
					
				}
			});
			sendNumEdt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any text set on the field, including setSendNumEdt's own, is parsed back
					// into reveivenum. For example, "7" stores 7, and empty or non-numeric text
					// stores 0.
					int number=0;
					try {
						number=Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						// 非数字输入按0处理
					}
					info.setReveivenum(number);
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
				// Minus stops at 1: 3 becomes 2, and 1 stays 1. Plus has no upper bound.
				if(info.getReveivenum()>1){
					info.setReveivenum(info.getReveivenum()-1);
					setSendNumEdt();
				}
				break;
			case  R.id.addBtn:		
				info.setReveivenum(info.getReveivenum()+1);
				setSendNumEdt();
				break;
				
			default:
				break;
			}
		}

		
		public void setData(ReciviceVO info) {
			// Assign before redisplaying, because setSendNumEdt's setText fires the watcher, which
			// writes into the current info.
			this.info = info;
			setDisplayContent();

		}

		public ReciviceVO getData() {
			return info;
		}

		/**
		 * The ordered quantity comes from getNum and the received count from getReveivenum, shown
		 * in separate fields.
		 */
		private void setDisplayContent() {
			setName();
			setSelectCB();
			setSpecifications();
			setOrderNum();
			setSendNumEdt();
			setUnit();
			// 设置CheckBox显示属性
			setEditView();
			setTotalrevnum();
		}
		public void setOrderNum(){
			ordernum.setText(info.getNum()+"");
		}
		public void setTotalrevnum(){
			totalrevnum.setText(info.getTotalrevnum()+"");
		}
		
		public void setSelectCB(){
			if (info.isSelected()) {
				selectCB.setChecked(true);
			} else {
				selectCB.setChecked(false);
			}
		}
		
		/**
		 * The count field is disabled in both states, so in edit state the count changes only
		 * through the minus and plus buttons. Outside edit state the checkbox is hidden and the
		 * buttons are disabled as well.
		 */
		private void setEditView() {
			if(isEditState){
				selectCB.setVisibility(View.VISIBLE);
				sendNumEdt.setEnabled(false);
				subtractionBtn.setEnabled(true);
				addBtn.setEnabled(true);
			}else {
				selectCB.setVisibility(View.GONE);
				sendNumEdt.setEnabled(false);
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
		private void setSendNumEdt() {
			sendNumEdt.setText(info.getReveivenum()+"");
		}
		/**
		 * This row has no unit label, so the call sets nothing.
		 */
		private void setUnit() {
		}
	}

}
