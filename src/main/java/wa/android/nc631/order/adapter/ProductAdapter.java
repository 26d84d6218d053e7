/*
 * Shows products with a join/unjoin button. It keeps joinOrderPrVos, a separate list of the
 * products chosen for an order, in step with each product's joinOrder and selected flags. Tapping
 * the button adds the row's product to that list or removes it, then updates the button text.
 * addDatas and setJoinOrderPrVos copy membership from the list onto the displayed ProductVO
 * objects by matching getId. Matching by id lets the chosen list hold objects from earlier loads
 * or from the caller and still mark the rows shown. getJoinProductList returns the list itself,
 * not a copy.
 */
package wa.android.nc631.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.data.ProductVO;

public class ProductAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private List<ProductVO> productVOs = new ArrayList<ProductVO>();
	/**
	 * joinProductVO adds at most one entry per id, and cancelProductVO removes the first entry
	 * with a matching id.
	 */
	ArrayList<ProductVO> joinOrderPrVos = new ArrayList<ProductVO>();

	public ProductAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return productVOs.size();
	}

	@Override
	public ProductVO getItem(int position) {
		return productVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductVO object = productVOs.get(position);
		if (convertView == null) {
			ProductViewHold holder = new ProductViewHold(object);
			convertView = holder.getRootView();
			convertView.setTag(holder);
		} else {
			ProductViewHold holder = (ProductViewHold) convertView.getTag();
			holder.setData(object);
		}
		return convertView;
	}

	public class ProductViewHold {
		private LinearLayout mRootView;
		private TextView name;
		private TextView specifications;
		private Button checkBtn;
		private ProductVO info;

		public ProductViewHold(ProductVO info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(R.layout.item_product,
					null);
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);
			specifications = (TextView) mRootView
					.findViewById(R.id.specifications);
			checkBtn = (Button) mRootView.findViewById(R.id.checkBtn);
			// The listener reads the holder's info field at click time, so a recycled row acts on
			// whichever product it was last bound to.
			checkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current button text decides the action. The unJoin label means the
					// product is joined, so it is removed; any other text joins it.
					if (checkBtn.getText().toString()
							.equals(mContext.getString(R.string.unJoin))) {
						cancelProductVO(info);
					} else {
						joinProductVO(info);
					}
					// Refreshes only this row's button from the flag just changed; the adapter is
					// not notified.
					setCheck();
				}
			});

		}

		public void setData(ProductVO info) {
			this.info = info;
			setDisplayContent();
		}

		public ProductVO getData() {
			return info;
		}

		private void setDisplayContent() {
			setName();
			setCheck();
			setSpecifications();
		}

		private void setName() {
			name.setText(this.info.getName());
		}

		public void setSpecifications() {
			specifications.setText(this.info.getSpecifications());
		}

		public LinearLayout getRootView() {
			return mRootView;
		}

		private void setCheck() {
				if (info.isJoinOrder()) {
					checkBtn.setText(mContext.getString(R.string.unJoin));
				}else{
					checkBtn.setText(mContext.getString(R.string.join));
				}
		}
	}

	public void addDatas(List<ProductVO> datas, boolean isClear) {
		if (isClear) {
			productVOs.clear();
		}
		productVOs.addAll(datas);
		// Only the newly added records get their flags from the chosen list. Rows already present
		// keep their flags.
		initDatas(joinOrderPrVos, datas);
		notifyDataSetChanged();
	}

	public void clear() {
		this.productVOs.clear();
		notifyDataSetChanged();
	}

	public ArrayList<ProductVO> getJoinProductList() {
		return joinOrderPrVos;
	}

	public void setJoinOrderPrVos(ArrayList<ProductVO> joinOrderPrVos) {
		// A null list is ignored. Otherwise the given list object becomes the chosen list, both
		// flags are cleared on every shown product, and then products whose id appears in the list
		// are marked again. Products dropped from the list therefore show as not joined.
		if (null != joinOrderPrVos) {
			this.joinOrderPrVos = joinOrderPrVos;
			reset();
			initDatas(joinOrderPrVos,productVOs);
			notifyDataSetChanged();
		}
	}

	private void reset() {
		for (int i = 0, size = productVOs.size(); i < size; i++) {
			ProductVO vo = productVOs.get(i);
			vo.setSelected(false);
			vo.setJoinOrder(false);
		}
	}
	
	/**
	 * Compares every chosen entry with every product, n times m checks. A match copies the entry's
	 * selected flag and always sets joinOrder. Products with no match are left as they are.
	 */
	private void initDatas(ArrayList<ProductVO> joinOrderPrVos, List<ProductVO> vos) {
		for (int i = 0, size = joinOrderPrVos.size(); i < size; i++) {
			ProductVO vo = joinOrderPrVos.get(i);
			for (int j = 0, s = vos.size(); j < s; j++) {
				ProductVO productVO = vos.get(j);
				if (vo.getId().equals(productVO.getId())) {
					productVO.setSelected(vo.isSelected());
					productVO.setJoinOrder(true);
				}
			}
		}
	}

	/**
	 * If an entry with this id already exists, its flags are set and the product object is not
	 * added. Otherwise the product object itself is stored, so the entry and the row share the
	 * same flags.
	 */
	private void joinProductVO(ProductVO productVo) {
		productVo.setJoinOrder(true);
		productVo.setSelected(true);
		for (int i = 0, size = joinOrderPrVos.size(); i < size; i++) {
			ProductVO vo = joinOrderPrVos.get(i);
			if (vo.getId().equals(productVo.getId())) {
				vo.setJoinOrder(true);
				vo.setSelected(true);
				return;
			}
		}
		joinOrderPrVos.add(productVo);
	}

	/**
	 * The break stops after the first match, so the loop never continues over the list after it
	 * has shrunk.
	 */
	private void cancelProductVO(ProductVO productVo) {
		productVo.setSelected(false);
		productVo.setJoinOrder(false);
		for (int i = 0, size = joinOrderPrVos.size(); i < size; i++) {
			ProductVO vo = joinOrderPrVos.get(i);
			if (vo.getId().equals(productVo.getId())) {
				joinOrderPrVos.remove(vo);
				break;
			}
		}
	}
}
