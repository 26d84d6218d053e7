/*
 * Drives a form screen built around CommonFormLayout. updateUI turns the TemplateVO into header
 * and body BodyLineVO lists. Field views report edits and refer taps back through the
 * FieldListener callbacks. Server answer codes can be passed to handleFormAnswer, which writes
 * results into the shown views, or into the element defaults when no view is shown. pendingView
 * carries the refer field across the round trip to ReferValuesActivity. Material picks instead
 * append new body lines built from the first body template.
 */
package wa.android.libs.commonform.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ComputeVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FieldValue;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.AddressReferProvider;
import wa.android.libs.commonform.dataprovider.BatchReferRelatedValuesProvider;
import wa.android.libs.commonform.dataprovider.SubmitFomulaProvider;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.refer.MaterialReferValuesActivity;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;

/**
 * A form built from a server template: the header groups, then the body lines. Refer fields pick
 * through ReferValuesActivity (single) or MaterialReferValuesActivity (body lines with
 * quantities), address fields step down the server's places, fields with a formula are sent for
 * recomputing. Subclasses name the component and actions (the set* methods, called in onCreate),
 * build the views (initViews) and load the template (initData), then show it with updateUI.
 */
public abstract class CommonFormActivity extends CommitBaseActivity implements AbsCommonFormView.FieldListener {

	/**
	 * Request codes that onActivityResult uses to tell the pickers apart. The refer picker counts
	 * as successful on result code 3, the material picker on RESULT_OK.
	 */
	public static final int REQUEST_REFER = 3;
	public static final int REQUEST_MATERIAL = 4;

	/** the refer actions; reset on every form's creation */
	public static String mGetReferValues = "getReferValues";
	/**
	 * Stays null unless a subclass fills it in setmGetReferValuesWithFilter, which onCreate calls
	 * after the reset.
	 */
	public static String mGetReferValuesWithFilter;

	/**
	 * Never assigned in this class. The formula and related-value requests post their answers to
	 * it.
	 */
	public Handler handler;
	protected ProgressDialog progressDlg;
	protected TextView title;
	protected TextView backButton;
	protected TextView submitButton;
	protected TemplateVO templateVO;
	protected FunInfoVO funInfo;
	protected boolean isedit;
	protected boolean ishavesub;
	protected CommonFormLayout commonForm;
	protected String objectType;
	protected GpsInfoVO manualGpsInfo = new GpsInfoVO();
	protected String mBRVActiontype;
	protected String mSubmitActiontype;
	protected String AddressActiontype;
	protected String mCompomentId;
	/** the id the last save answered with */
	protected String savedId;

	private View noDataView;
	private ScrollView scrollView;
	/**
	 * The refer field waiting for ReferValuesActivity's result. onActivityResult writes the chosen
	 * value into it.
	 */
	private AbsCommonFormView pendingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The refer action fields are static, so they are reset before the hooks run. That way a
		// value left by an earlier form can't carry into this one, and a hook can still override
		// it.
		mGetReferValues = "getReferValues";
		mGetReferValuesWithFilter = null;
		// These hooks fill the component id and the action names that every later request is sent
		// with.
		setmCompomentId();
		setmBRVActiontype();
		setmSubmitActiontype();
		setAddressActiontype();
		setmGetReferValuesWithFilter();
	}

	public abstract void setmBRVActiontype();

	public abstract void setmSubmitActiontype();

	public abstract void setAddressActiontype();

	public abstract void setmCompomentId();

	protected void setmGetReferValuesWithFilter() {
	}

	/**
	 * The title bar (back, title, submit) over the scrolling form.
	 */
	public void initViews() {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(240, 240, 240));
		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.rgb(63, 160, 255));
		int pad = (int) (12 * density);
		backButton = new TextView(this);
		backButton.setText("返回");
		backButton.setTextColor(Color.WHITE);
		backButton.setPadding(pad, pad, pad, pad);
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(backButton, lpBack);
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(title, lpTitle);
		submitButton = new TextView(this);
		submitButton.setText("提交");
		submitButton.setTextColor(Color.WHITE);
		submitButton.setPadding(pad, pad, pad, pad);
		RelativeLayout.LayoutParams lpSubmit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpSubmit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpSubmit.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(submitButton, lpSubmit);
		// The title bar is fixed at 48dp. The scroll view and the no-data view each take weight 1
		// of the remaining space, and updateUI and showNODataView keep exactly one of them
		// visible.
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		scrollView = new ScrollView(this);
		commonForm = new CommonFormLayout(this);
		commonForm.setPadding(0, 0, 0, (int) (24 * density));
		scrollView.addView(commonForm);
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView noData = new TextView(this);
		noData.setText("暂无数据");
		noData.setGravity(Gravity.CENTER);
		noData.setVisibility(View.GONE);
		noDataView = noData;
		root.addView(noData, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// One non-cancelable spinner, reused by showProgressDlg before each request.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("正在加载...");
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}

	protected void initData() {
	}

	/**
	 * Shows the template: the bound header and the header groups as header lines, the body
	 * lines it carries (none when it carries none; lines are added through the body's button).
	 */
	protected void updateUI() {
		// Without a template the screen switches to the no-data view and leaves the layout as it
		// was.
		if (templateVO == null) {
			showNODataView();
			return;
		}
		ArrayList<BodyLineVO> headLines = new ArrayList<BodyLineVO>();
		ArrayList<BodyLineVO> bodyLines = new ArrayList<BodyLineVO>();
		ElementGroupVO4Header bound = templateVO.getHeaderbound();
		// The bound header becomes the first header line only when it has elements, so headElement
		// and lineAt search it first.
		if (bound != null && bound.getElements() != null && !bound.getElements().isEmpty()) {
			headLines.add(new BodyLineVO("", bound.getGroupname(), bound.getElements()));
		}
		if (templateVO.getHeaderList() != null) {
			for (ElementGroupVO4Header header : templateVO.getHeaderList()) {
				headLines.add(new BodyLineVO("", header.getGroupname(), header.getElements()));
			}
		}
		// Each body line takes the group name of the template body with the same childdocid, or ""
		// when none matches.
		for (ElementGroupVO4Body line : templateVO.getLinesBodyList()) {
			bodyLines.add(new BodyLineVO(line.getChilddocid(), bodyName(line.getChilddocid()), line.getElements()));
		}
		commonForm.setHeadLineList(headLines);
		commonForm.setBodyLineList(bodyLines);
		final ElementGroupVO4Body body = getBodyTemplate();
		// A null listener makes initContent leave out the add button, so a template without a body
		// gives no way to add lines.
		commonForm.initContent(body == null ? null : new View.OnClickListener() {
			public void onClick(View v) {
				addBodyLine(body);
			}
		});
		if (scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
		}
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first body template is used, both for new lines and for the save's fallback child
	 * doc id.
	 */
	private ElementGroupVO4Body getBodyTemplate() {
		List<ElementGroupVO4Body> bodys = templateVO.getBodyList();
		return bodys == null || bodys.isEmpty() ? null : bodys.get(0);
	}

	private String bodyName(String childdocid) {
		if (templateVO.getBodyList() != null) {
			for (ElementGroupVO4Body body : templateVO.getBodyList()) {
				if (childdocid != null && childdocid.equals(body.getChilddocid())) {
					return body.getGroupname();
				}
			}
		}
		return "";
	}

	/**
	 * Adds a body line: through the material picker when the body has a multi-select refer, else
	 * an empty line.
	 */
	protected void addBodyLine(ElementGroupVO4Body body) {
		ElementDataVO multi = null;
		ElementDataVO num = quantityOf(body.getElements());
		for (ElementDataVO e : body.getElements()) {
			// The multi == null check keeps the first multi-select refer in the body; any later
			// ones are ignored.
			if ("refertype".equals(e.getItemType()) && e.isMultiselected() && multi == null) {
				multi = e;
			}
		}
		// With a multi-select refer, no line is added here. Each picked item becomes a line in
		// onActivityResult (REQUEST_MATERIAL), and numVO tells the picker which field holds the
		// quantity.
		if (multi != null) {
			Intent intent = new Intent(this, MaterialReferValuesActivity.class);
			intent.putExtra("referto", multi.getReferTo());
			intent.putExtra("orgid", funInfo == null ? "" : funInfo.getOrgid());
			intent.putExtra("itemname", multi.getItemName());
			intent.putExtra("componentid", mCompomentId);
			intent.putExtra("condition", "");
			intent.putExtra("hasRelateFilter", false);
			intent.putExtra("numVO", num);
			startActivityForResult(intent, REQUEST_MATERIAL);
			return;
		}
		// Without a multi-select refer, a line built from the template elements is appended, and
		// the body is redrawn so the line appears with its delete button.
		commonForm.getBodyLineList().add(BodyLineVO.copyOf(body.getChilddocid(), body.getGroupname(), body.getElements()));
		commonForm.refreshBody();
	}

	/**
	 * The quantity field of a body: the one keyed "num", else the first editable number.
	 */
	private static ElementDataVO quantityOf(List<ElementDataVO> elements) {
		ElementDataVO first = null;
		for (ElementDataVO e : elements) {
			// A field keyed "num" wins wherever it stands. For example, [price (number, editable),
			// num] returns num, while [price (number, editable), qty (text)] returns price.
			if ("num".equals(e.getItemKey())) {
				return e;
			}
			if (first == null && "number".equals(e.getItemType()) && e.isEditable()) {
				first = e;
			}
		}
		return first;
	}

	public void showNODataView() {
		if (scrollView != null) {
			scrollView.setVisibility(View.GONE);
		}
		if (noDataView != null) {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the fields that follow from a refer choice ("relatevaluelist" at "position").
	 */
	@SuppressWarnings("rawtypes")
	protected void updateReferTo(Map map) {
		// Nothing happens unless relatevaluelist is a List. Every entry is written at the single
		// position of the field that started the request.
		if (map == null || !(map.get("relatevaluelist") instanceof List)) {
			return;
		}
		String position = (String) map.get("position");
		for (Object o : (List) map.get("relatevaluelist")) {
			Map item = (Map) o;
			setFieldValue(position, (String) item.get("itemkey"), (String) item.get("realvalue"), (String) item.get("showvalue"));
		}
	}

	/**
	 * Shows recomputed values ("resComputeList").
	 */
	@SuppressWarnings("rawtypes")
	protected void updateCell(Map map) {
		ResComputeList list = map == null ? null : (ResComputeList) map.get("resComputeList");
		if (list == null) {
			return;
		}
		for (ComputeVO c : list.getComputelist()) {
			// An empty realvalue falls back to the shown value, and an empty position means the
			// header. For example, {key "a", value "5", position ""} sets header field a to real
			// "5" and shown "5".
			String real = c.getRealvalue() == null || c.getRealvalue().length() == 0 ? c.getValue() : c.getRealvalue();
			setFieldValue(c.getPosition() == null || c.getPosition().length() == 0 ? "h" : c.getPosition(), c.getKey(), real, c.getValue());
		}
	}

	protected void setFieldValue(String position, String itemKey, String realValue, String showValue) {
		// A field that is on screen takes the value directly. Otherwise the element's defaults are
		// set, so the value appears when that line's view is next built.
		AbsCommonFormView view = commonForm.findView(position == null ? "h" : position, itemKey);
		if (view != null) {
			view.setValue(realValue, showValue);
			return;
		}
		BodyLineVO line = lineAt(position);
		// Header keys are searched across every header line; body keys only in the line at that
		// index.
		ElementDataVO e = position == null || "h".equals(position) ? headElement(itemKey)
				: line == null ? null : line.findElement(itemKey);
		if (e != null) {
			e.setDefaultReferPK(realValue);
			e.setDefaultValue(showValue);
		}
	}

	private BodyLineVO lineAt(String position) {
		// For the header, this returns the first header line, or null when there is none.
		if (position == null || "h".equals(position)) {
			for (BodyLineVO line : commonForm.getHeadLineList()) {
				return line;
			}
			return null;
		}
		// A position that is not a number, or is out of range, gives null instead of throwing.
		try {
			return commonForm.getBodyLineList().get(Integer.parseInt(position));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The form's values for a save, the lines of the template's first body under its id (null
	 * when the form holds them back).
	 */
	protected CFSaveDataVO getFormSubmitData() {
		String childid = "";
		List<ElementGroupVO4Body> body = templateVO == null ? null : templateVO.getBodyList();
		if (body != null && !body.isEmpty()) {
			// The first body's childdocid is used only for lines whose own childdocid is empty
			// (see getSubmitData).
			childid = body.get(0).getChilddocid();
		}
		return commonForm.getSubmitData(childid);
	}

	/**
	 * Asks before leaving the form: saveText runs save, "离开" finishes, "留下" keeps the form.
	 */
	protected void askSaveOrLeave(String message, String saveText, final Runnable save) {
		// "留下" has no listener, so it only closes the dialog and the form stays open.
		new AlertDialog.Builder(this).setMessage(message)
				.setNeutralButton(saveText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save.run();
					}
				}).setNegativeButton("离开", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton("留下", null).show();
	}

	/**
	 * The answers every form takes alike: related values (0), recomputed values (7), and the
	 * texts of a failed save (8), a failed read (4, 11), a server flag (5) and a network
	 * failure (-10). False for any other what.
	 */
	@SuppressWarnings("rawtypes")
	protected boolean handleFormAnswer(int what, Map map) {
		// Returns true when the code was handled, so a caller can go on to its own cases
		// otherwise. Cases 4, 5, 8 and 11 need a non-null map carrying the named exception entry;
		// cases 0 and 7 accept a null map.
		switch (what) {
		case 0:
			updateReferTo(map);
			return true;
		case 7:
			updateCell(map);
			return true;
		case 8:
			Object desc = map.get("desc");
			// A plain desc is shown when present; otherwise the first flag message is shown.
			toastMsg(desc != null ? String.valueOf(desc)
					: ((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
			return true;
		case 4:
		case 11:
			toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
			return true;
		case 5:
			toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
			return true;
		case -10:
			toastMsg("网络连接失败");
			return true;
		default:
			return false;
		}
	}

	/**
	 * Keeps the id a save answered with ("saveformdata").
	 */
	@SuppressWarnings("rawtypes")
	protected void saveSucess(Map map) {
		// A null map or a missing entry leaves the previous savedId unchanged.
		SaveCFVOSuc suc = map == null ? null : (SaveCFVOSuc) map.get("saveformdata");
		if (suc != null) {
			savedId = suc.getId();
		}
	}

	@Override
	public void onFieldChanged(AbsCommonFormView view) {
		ElementDataVO e = view.getElement();
		// Only a field with a result formula or a non-empty edit formula starts a request, and
		// only when a submit action has been set.
		boolean formula = e.getResFomula() != null || (e.getEditFormula() != null && e.getEditFormula().length() > 0);
		if (!formula || mSubmitActiontype == null) {
			return;
		}
		List<SubmitFomulaVO> list = new ArrayList<SubmitFomulaVO>();
		BodyLineVO line = lineOf(view);
		List<ElementDataVO> elements = line == null ? new ArrayList<ElementDataVO>() : line.getListElements();
		for (ElementDataVO other : elements) {
			FieldValue value = AbsCommonFormView.valueOf(other);
			// Every field of the edited line is sent with its shown value, real value and the
			// edited view's position. Only the edited field itself is marked "edit".
			SubmitFomulaVO vo = new SubmitFomulaVO(other.getItemKey(), value.getShowValue(), value.getRealValue(), view.getPosition());
			if (other == e) {
				vo.setAction("edit");
			}
			list.add(vo);
		}
		showProgressDlg();
		// The recomputed values come back on handler as answer 7, which updateCell applies.
		new SubmitFomulaProvider(this, mCompomentId, handler, mSubmitActiontype).submitFomula(objectType, "",
				funInfo == null ? new FunInfoVO() : funInfo, list, false);
	}

	private BodyLineVO lineOf(AbsCommonFormView view) {
		for (BodyLineVO line : commonForm.getHeadLineList()) {
			// Header lines are searched before body lines. The result is null when the element
			// belongs to no line, and the request then sends an empty list.
			if (line.getListElements().contains(view.getElement())) {
				return line;
			}
		}
		for (BodyLineVO line : commonForm.getBodyLineList()) {
			if (line.getListElements().contains(view.getElement())) {
				return line;
			}
		}
		return null;
	}

	private void showProgressDlg() {
		// The spinner is skipped while the activity is finishing, because showing a dialog for a
		// closing window can fail.
		if (progressDlg != null && !isFinishing()) {
			progressDlg.show();
		}
	}

	@Override
	public void onReferClick(AbsCommonFormView view) {
		pendingView = view;
		ElementDataVO e = view.getElement();
		// Address fields open no picker activity. They start the step-by-step place dialogs from
		// the top level, with an empty parent id.
		if ("address".equals(e.getItemType())) {
			chooseAddress(view, "", "");
			return;
		}
		Intent intent = new Intent(this, ReferValuesActivity.class);
		intent.putExtra("referto", e.getReferTo());
		intent.putExtra("orgid", funInfo == null ? "" : funInfo.getOrgid());
		intent.putExtra("pk_value", e.getDefaultReferPK());
		intent.putExtra("itemname", e.getItemName());
		intent.putExtra("componentid", mCompomentId);
		intent.putExtra("condition", "");
		ArrayList<RelateFomula> filters = new ArrayList<RelateFomula>();
		// Each related key is looked up first in the field's own line, then in the header. It is
		// sent with its real value ("" when not found) and this field's position.
		if (e.getrFilter() != null) {
			BodyLineVO line = lineOf(view);
			for (String key : e.getrFilter().getRelateItemList()) {
				ElementDataVO other = line == null ? null : line.findElement(key);
				if (other == null) {
					other = headElement(key);
				}
				filters.add(new RelateFomula(key, other == null ? "" : AbsCommonFormView.valueOf(other).getRealValue(), view.getPosition()));
			}
		}
		intent.putExtra("hasRelateFilter", !filters.isEmpty());
		intent.putExtra("relatefilter", filters);
		startActivityForResult(intent, REQUEST_REFER);
	}

	private ElementDataVO headElement(String key) {
		for (BodyLineVO line : commonForm.getHeadLineList()) {
			ElementDataVO e = line.findElement(key);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Lets the user pick a place, then one below it, until the last level; the value is the last
	 * place's id, the text the path.
	 */
	private void chooseAddress(final AbsCommonFormView view, final String parentid, final String path) {
		// Each level gets its own handler, which captures that level's parentid and path.
		Handler addressHandler = new Handler() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void handleMessage(Message msg) {
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				Map map = (Map) msg.obj;
				// Any answer other than 0 ends the choice with a message: -10 means no network,
				// any other code shows desc.
				if (msg.what != 0) {
					if (msg.what == -10) {
						toastMsg("网络连接失败");
					} else {
						toastMsg(String.valueOf(map.get("desc")));
					}
					return;
				}
				final List<Map> places = (List<Map>) map.get("address");
				// No places below means the parent was the last level. The field takes parentid
				// and the path built so far, which is "" for both at the top level.
				if (places == null || places.isEmpty()) {
					view.setValue(parentid, path);
					return;
				}
				String[] names = new String[places.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = String.valueOf(places.get(i).get("name"));
				}
				new AlertDialog.Builder(CommonFormActivity.this).setTitle(view.getElement().getItemName())
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Map place = places.get(which);
								String id = String.valueOf(place.get("id"));
								// The path grows by plain concatenation. For example, picking A
								// and then B, where B has no lower level, gives the text "AB" and
								// B's id as the value.
								String text = path + place.get("name");
								if ("Y".equals(place.get("haslower"))) {
									chooseAddress(view, id, text);
								} else {
									view.setValue(id, text);
								}
							}
						}).show();
			}
		};
		showProgressDlg();
		new AddressReferProvider(this, addressHandler, mCompomentId, AddressActiontype).getLowerLevel(parentid);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pendingView must still be set, since it is the only link back to the field that opened
		// the picker.
		if (requestCode == REQUEST_REFER && resultCode == 3 && data != null && pendingView != null) {
			ArchiveVO refer = (ArchiveVO) data.getSerializableExtra("refervalue");
			if (refer == null) {
				return;
			}
			AbsCommonFormView view = pendingView;
			// The picked value shows at once; related fields are filled only after the server
			// answers.
			view.setValue(refer.getId(), refer.getName());
			ElementDataVO e = view.getElement();
			// Related values are fetched only when a related action exists and the field is either
			// flagged as related or lists related items. The answer (code 0) fills them through
			// updateReferTo.
			if (mBRVActiontype != null && (e.isRelated() || (e.getRelatedItemList() != null && !e.getRelatedItemList().isEmpty()))) {
				showProgressDlg();
				new BatchReferRelatedValuesProvider(this, handler, mCompomentId, mBRVActiontype).getRelatedValues(
						e.getItemKey(), refer.getId(), e.getRelatedItemList(), view.getPosition());
			}
		} else if (requestCode == REQUEST_MATERIAL && resultCode == RESULT_OK && data != null) {
			ArrayList<MaterialArchiveVO> chosen = (ArrayList<MaterialArchiveVO>) data.getSerializableExtra("refervalue");
			ElementGroupVO4Body body = templateVO == null ? null : getBodyTemplate();
			if (chosen == null || body == null) {
				return;
			}
			for (MaterialArchiveVO m : chosen) {
				// Each picked item becomes a new line built from the first body template, as in
				// addBodyLine.
				BodyLineVO line = BodyLineVO.copyOf(body.getChilddocid(), body.getGroupname(), body.getElements());
				boolean referSet = false;
				for (ElementDataVO e : line.getListElements()) {
					// Only the first multi-select refer of each new line takes the picked item's
					// id and name, the same field addBodyLine chose.
					if (!referSet && "refertype".equals(e.getItemType()) && e.isMultiselected()) {
						e.setDefaultReferPK(m.getId());
						e.setDefaultValue(m.getName());
						referSet = true;
					}
				}
				// The picked quantity goes into the field that quantityOf selects, if there is
				// one.
				ElementDataVO num = quantityOf(line.getListElements());
				if (num != null) {
					num.setDefaultValue(m.getStr_num());
				}
				commonForm.getBodyLineList().add(line);
			}
			// The body is redrawn once after all picks, not once per line.
			commonForm.refreshBody();
		}
	}
}
