package wa.android.libs.commonform;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FieldValue;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * The fields of a form: one group per header line, then one group per body line. The lines are
 * the lists given with setHeadLineList/setBodyLineList; the field views write into them.
 */
public class CommonFormLayout extends LinearLayout {
	private CommonFormSpecialViewCreater creater;
	private ArrayList<BodyLineVO> headLineList = new ArrayList<BodyLineVO>();
	private ArrayList<BodyLineVO> bodyLineList = new ArrayList<BodyLineVO>();
	private List<CommonFormGroupView> headerGroupList = new ArrayList<CommonFormGroupView>();
	private List<CommonFormGroupView> bodyGroupList = new ArrayList<CommonFormGroupView>();
	private LinearLayout bodyPanel;
	private OnClickListener addLineListener;

	public CommonFormLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setCreater(CommonFormSpecialViewCreater creater) {
		this.creater = creater;
	}

	public void setHeadLineList(ArrayList<BodyLineVO> headLineList) {
		this.headLineList = headLineList == null ? new ArrayList<BodyLineVO>() : headLineList;
	}

	public void setBodyLineList(ArrayList<BodyLineVO> bodyLineList) {
		this.bodyLineList = bodyLineList == null ? new ArrayList<BodyLineVO>() : bodyLineList;
	}

	public List<BodyLineVO> getHeadLineList() {
		return headLineList;
	}

	public List<BodyLineVO> getBodyLineList() {
		return bodyLineList;
	}

	public List<CommonFormGroupView> getHeaderGroupList() {
		return headerGroupList;
	}

	/**
	 * Shows the header lines and the body lines; with addLine non-null the body gets an add
	 * button calling it.
	 */
	public void initContent(OnClickListener addLine) {
		removeAllViews();
		headerGroupList.clear();
		for (BodyLineVO line : headLineList) {
			CommonFormGroupView group = new CommonFormGroupView(getContext(), line, line.getGroupname(), "h", creater);
			headerGroupList.add(group);
			addView(group);
		}
		bodyPanel = new LinearLayout(getContext());
		bodyPanel.setOrientation(VERTICAL);
		addView(bodyPanel);
		addLineListener = addLine;
		refreshBody();
	}

	/**
	 * Shows the body lines again (after lines were added or removed).
	 */
	public void refreshBody() {
		bodyPanel.removeAllViews();
		bodyGroupList.clear();
		for (int i = 0; i < bodyLineList.size(); i++) {
			final BodyLineVO line = bodyLineList.get(i);
			CommonFormGroupView group = new CommonFormGroupView(getContext(), line,
					(line.getGroupname() == null ? "" : line.getGroupname()) + (i + 1), String.valueOf(i), creater);
			bodyGroupList.add(group);
			bodyPanel.addView(group);
			Button delete = new Button(getContext());
			delete.setText("删除");
			delete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bodyLineList.remove(line);
					refreshBody();
				}
			});
			group.addView(delete);
		}
		if (addLineListener != null) {
			Button add = new Button(getContext());
			add.setText("增加明细");
			add.setOnClickListener(addLineListener);
			bodyPanel.addView(add);
		}
	}

	/**
	 * Shows one body line alone (a page of the body pager).
	 */
	public void initContentBody(int position) {
		removeAllViews();
		bodyGroupList.clear();
		if (position >= 0 && position < bodyLineList.size()) {
			BodyLineVO line = bodyLineList.get(position);
			CommonFormGroupView group = new CommonFormGroupView(getContext(), line, line.getGroupname(), String.valueOf(position), creater);
			bodyGroupList.add(group);
			addView(group);
		}
	}

	/**
	 * The group showing the line at position ("h" = the header groups' first match).
	 */
	public AbsCommonFormView findView(String position, String itemKey) {
		List<CommonFormGroupView> groups = "h".equals(position) ? headerGroupList : bodyGroupList;
		for (CommonFormGroupView group : groups) {
			AbsCommonFormView view = group.findViewByItemKey(itemKey);
			if (view != null && (view.getPosition().equals(position))) {
				return view;
			}
		}
		return null;
	}

	/**
	 * The values to save, or null (after a message) when a required field is empty. childdocid
	 * names the body the lines belong to.
	 */
	public CFSaveDataVO getSubmitData(String childdocid) {
		CFSaveDataVO data = new CFSaveDataVO();
		for (BodyLineVO line : headLineList) {
			if (!addLine(data, line, "", 0)) {
				return null;
			}
		}
		for (int i = 0; i < bodyLineList.size(); i++) {
			BodyLineVO line = bodyLineList.get(i);
			String doc = line.getChilddocid().length() > 0 ? line.getChilddocid() : childdocid;
			if (!addLine(data, line, doc, i + 1)) {
				return null;
			}
		}
		return data;
	}

	private boolean addLine(CFSaveDataVO data, BodyLineVO line, String childdocid, int rowno) {
		for (ElementDataVO e : line.getListElements()) {
			FieldValue value = AbsCommonFormView.valueOf(e);
			if (!e.isAllowEmpty() && e.isVisible() && value.getRealValueEmpty()) {
				Toast.makeText(getContext(), e.getItemName() + "不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			data.addValue(childdocid, rowno, e.getItemKey(), value.getRealValue(), value.getShowValue());
		}
		return true;
	}
}
