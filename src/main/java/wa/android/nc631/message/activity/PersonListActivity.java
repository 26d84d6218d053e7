/*
 * Lets the user pick message recipients from a searchable, paged staff list and hands the picks
 * back to the calling activity. On start it shows recipients saved in a preference file tied to
 * server and user, then asks PersonListProvider for the search condition. Typed searches, history
 * taps and pull gestures each send a provider request whose reply comes back on the Handler, which
 * replaces or appends rows and closes the progress dialog. personListAll holds the rows on screen,
 * while selectedPersonList keeps picks across searches and pages; up to five past search strings
 * live in the "persionHistory" preferences.
 */
package wa.android.nc631.message.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.adapter.PersonListAdapter;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.PersonListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SearchConditionVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.PersonListProvider;

public class PersonListActivity extends V631BaseActivity implements View.OnClickListener {

    private WALoadListView staffListView;
    private ListView histryListView;
    private RelativeLayout dataPanel;
    private LinearLayout noDataPanel;

    private Button certainBtn;
    private Handler handler;
    private ProgressDialog progressDlg;
    private EditText searchEditText;
    private PersonListAdapter adapter;
    private PersonListAdapter staffAdapter;
    private String url;
    private ImageView staffsearch_delete;


    /**
     * Backing list of listadapter: the saved search strings read from keys "1" to "5", followed by
     * the localized "all" entry, refilled each time the history panel opens.
     */
    private List<String> historyData = new ArrayList<String>();

    private ArrayAdapter<String> listadapter;
    /**
     * Set after an Enter search so that the next focus or click on the search box skips reopening
     * the history panel once; ctrSearchEdit clears it again.
     */
    private boolean isKeyUp2 = false;


    private Button backButton;// 左上角返回按钮

    /**
     * Current search text, reused by pull-to-refresh and paging so later pages follow the same
     * filter; empty means no filter.
     */
    private String condition = "";

    /**
     * Rows shown by adapter; the same list object is handed to the adapter and later cleared and
     * refilled in place, not replaced.
     */
    private List<PersonVO> personListAll = new ArrayList<PersonVO>();
    /**
     * Picks kept across searches and pages; this list is what backWithData returns to the caller.
     */
    private List<PersonVO> selectedPersonList = new ArrayList<PersonVO>();

    /**
     * Count of 25-row pages already requested for the current condition; the next page starts at
     * pageCount * 25 + 1.
     */
    private int pageCount = 1;
    /**
     * True while a load-more request is pending, so the handler appends the reply rather than
     * replacing the rows.
     */
    private boolean up = false;

    /**
     * Keeps the clear icon in step with the box: visible only while the text is not empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            String str = searchEditText.getText().toString();
            if (str != null && str.length() > 0) {
                staffsearch_delete.setVisibility(View.VISIBLE);
            } else {
                staffsearch_delete.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personlist);
        // Receives provider replies keyed by msg.what. Each handled case ends in listViewComplete,
        // which stops the list's refresh state and dismisses progressDlg.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 2 carries only the search condition; 0 carries rows; 4 and 5 carry an error
                // object whose first message is toasted before the map is shown as a list; -10
                // means no data.
                switch (msg.what) {
                    case 2:
                        Map mapC = (Map) msg.obj;
                        updateCondition(mapC);
                        listViewComplete();
                        break;
                    case 0:
                        Map map = (Map) msg.obj;
                        // up picks append for a load-more reply and replace for a fresh search or
                        // a pull down.
                        if (up) {
                            updateListAdd(map);
                        } else {
                            updateList(map);
                        }
                        listViewComplete();
                        break;
                    case 4:
                        Map mapforerror = (Map) msg.obj;
                        // The first entry of getMessageList is read with no size check, so an
                        // error reply must carry at least one message.
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        updateList(mapforerror);
                        listViewComplete();
                        break;
                    case 5:
                        Map mapforflag = (Map) msg.obj;
                        ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
                        toastMsg(exflge.getFlagmessageList().get(0));
                        updateList(mapforflag);
                        listViewComplete();
                        break;
                    case -10:
                        showNoDataView();
                        listViewComplete();
                    default:
                        break;
                }
            }

            // progressDlg.dismiss is safe here even when no dialog was shown, as with pull
            // gestures.
            private void listViewComplete() {
                staffListView.onRefreshComplete();
                progressDlg.dismiss();
            }
        };
        initView();
        initData();
    }

    /**
     * Only the hint of the search box changes; the rows stay as they are.
     */
    private void updateCondition(Map map) {
        SearchConditionVO condition = (SearchConditionVO) map.get("searchcondition");
        if (condition != null)
            searchEditText.setHint(condition.getConditiondesc());
    }

    /**
     * Replaces the shown rows with a reply's person list and sets the hint from the reply's
     * condition when present.
     */
    private void updateList(Map map) {
        PersonListVO mlbv = (PersonListVO) map.get("personlist");
        SearchConditionVO condition = (SearchConditionVO) map.get("searchcondition");
        if (condition != null)
            searchEditText.setHint(condition.getConditiondesc());

        // A missing list or person list hides both lists and shows the no-data panel, and keeps
        // the rows already loaded.
        if (mlbv == null || mlbv.getPersonlist() == null) {
            showNoDataView();
            return;
        }
        List<PersonVO> personList = mlbv.getPersonlist();
        // Refilled in place so that the adapter, which was built on this same list, sees the new
        // rows.
        personListAll.clear();
        personListAll.addAll(personList);
        // Each row's flag is set from selectedPersonList, so picks from an earlier search show as
        // ticked again.
        for (PersonVO person : personList) {
            person.setIsSelected(selectedPersonList.contains(person));
        }
        adapter.notifyDataSetChanged();
        // A full page is 25 rows; fewer means the server has no more, so load-more is turned off.
        // With 25 rows a pull up asks for row 26 next.
        if (personList.size() < 25) {
            staffListView.setCanLoad(false);
        } else {
            staffListView.setCanLoad(true);
        }
        staffListView.onRefreshComplete();
        // An empty but present list still hides the staff list and shows the no-data panel.
        if (personList.size() == 0) {
            staffListView.setVisibility(View.GONE);
            noDataPanel.setVisibility(View.VISIBLE);
        } else {
            staffListView.setVisibility(View.VISIBLE);
            noDataPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a load-more reply to the rows. A missing list toasts "no more data" and turns off
     * load-more, leaving the shown rows as they are.
     */
    private void updateListAdd(Map map) {
        PersonListVO mlbv = (PersonListVO) map.get("personlist");
        if (mlbv == null || mlbv.getPersonlist() == null) {
            toastMsg(R.string.nomoreData);
            staffListView.setCanLoad(false);
            return;
        }
        List<PersonVO> personList = mlbv.getPersonlist();
        // Rows are added after the existing ones, so the selection marks of earlier pages are
        // kept.
        personListAll.addAll(personList);
        for (PersonVO person : personList) {
            person.setIsSelected(selectedPersonList.contains(person));
        }
        adapter.notifyDataSetChanged();
        if (personList.size() < 25) {
            staffListView.setCanLoad(false);
        } else {
            staffListView.setCanLoad(true);
        }
        staffListView.onRefreshComplete();
        staffListView.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);
    }

    /**
     * Hides both the history and staff lists so only the no-data panel is left on screen.
     */
    private void showNoDataView() {
        staffListView.onRefreshComplete();
        histryListView.setVisibility(View.GONE);
        staffListView.setVisibility(View.GONE);
        noDataPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initView, which creates progressDlg and staffListView. adapter is created
     * here before updateList, because updateList notifies it.
     */
    private void initData() {
        adapter = new PersonListAdapter(this, personListAll);
        this.staffListView.setAdapter(adapter);
        Map map = new HashMap();
        PersonListVO pl = new PersonListVO();
        // Saved recipients are shown first; if none can be read the null list sends updateList to
        // the no-data view.
        pl.setPersonlist(getSavedReciversHistry());
        map.put("personlist", pl);
        updateList(map);
        // The dialog stays up until the condition reply (what 2) or an error reply reaches the
        // handler.
        progressDlg.show();
        PersonListProvider psonlistProvider = new PersonListProvider(PersonListActivity.this, handler);
        psonlistProvider.getCondition(url);
    }

    /**
     * Builds a preference file name from server IP, port and user name plus a fixed suffix, so
     * saved recipients are kept apart per server and per user.
     */
    private String getKey()
    {
        String key = PreferencesUtil.readPreference(this, "SERVER_IP")
                + PreferencesUtil.readPreference(this, "SERVER_PORT")
                + PreferencesUtil.readPreference(this, "USER_NAME")
                + "histryreciviers";
        return key;
    }

    /**
     * Reads the "persons" entry, decodes it from Base64 and deserializes it as a List of PersonVO.
     * Any failure is printed and the method returns null.
     */
    private List<PersonVO> getSavedReciversHistry()
    {
        List<PersonVO> personForSave = null;
        try
        {
            SharedPreferences sharedPre = getSharedPreferences(getKey(), Context.MODE_PRIVATE);
            String personBase64 = sharedPre.getString("persons", "");
            // An absent entry comes back as the empty default, so nothing is decoded and null is
            // returned.
            if (personBase64 != null && !"".equals(personBase64))
            {
                byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // Attention :here will return an object list<T> can be as List<?> savedList,it depends on the upper in here,otherwise
                // will throw casting exceptions
                personForSave = (List<PersonVO>) ois.readObject();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Saved persons are always returned unselected, so no row starts ticked on opening.
        if (personForSave != null)
        {
            for (PersonVO p : personForSave)
            {
                p.setIsSelected(false);
            }
            return personForSave;
        }
        return personForSave;
    }

    /**
     * Builds the server URL, the modal progress dialog, and the text-styled cancel and confirm
     * buttons, then finds the lists and panels and wires every listener.
     */
    private void initView() {
        url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(0);
        backButton.setText(wa.android.libs.poll.R.string.cancel);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backButton.setTextColor(Color.rgb(104, 104, 104));
        certainBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
        certainBtn.setVisibility(View.VISIBLE);
        certainBtn.setOnClickListener(this);
        certainBtn.setBackgroundResource(0);
        certainBtn.setText(wa.android.common.R.string.certain);
        certainBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        certainBtn.setTextColor(Color.rgb(104, 104, 104));
        histryListView = (ListView) findViewById(wa.android.salesorder.R.id.search_listview);
        staffListView = (WALoadListView) findViewById(wa.android.salesorder.R.id.Staff_list);
        // The history list shows historyData, one string per row, in the searchhistory item
        // layout.
        listadapter = new ArrayAdapter<String>(getBaseContext(), R.layout.item_searchhistory_list, R.id.textview_item_searchhistory, historyData);
        histryListView.setAdapter(listadapter);

        staffListView.setAdapter(staffAdapter);
        noDataPanel = (LinearLayout) findViewById(wa.android.salesorder.R.id.stafflist_nodataPanel);
        dataPanel = (RelativeLayout) findViewById(wa.android.salesorder.R.id.stafflist_dataPanel);
        searchEditText = (EditText) findViewById(R.id.staffsearch_editText);


        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isKeyUp2 == false) {
                    if (noDataPanel.getVisibility() == View.VISIBLE) {
                        noDataPanel.setVisibility(View.GONE);
                    }

                    staffListView.setVisibility(View.GONE);
                    histryListView.setVisibility(View.VISIBLE);

                    historyData.clear();

                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "persionHistory", MODE_PRIVATE);
                    for (int i = 1; i <= 5; i++) {
                        String str = sharedPreferences.getString(
                                ((Integer) i).toString(), null);
                        if (str != null) {
                            historyData.add(str);
                        }
                    }
                    historyData.add((String) getResources().getText(
                            wa.android.common.R.string.all));
                    listadapter.notifyDataSetChanged();
                }
                isKeyUp2 = false;
            }
        });

        final String str11 = getResources()
                .getString(wa.android.common.R.string.all);

        // Focus changes in either direction call ctrSearchEdit, so gaining or losing focus while
        // isKeyUp2 is false opens the history panel.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ctrSearchEdit();
            }
        });

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrSearchEdit();
            }
        });
        // Enter, D-pad down or button X on a non-empty box saves the text into the history and
        // starts a fresh first-page search. It returns false, so the key event still goes on to
        // the view.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if ((keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)
                                && (!searchEditText.getText().toString()
                                .equals(""))) {
                            SharedPreferences sharedPreferences = getSharedPreferences(
                                    "persionHistory", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences
                                    .edit();
                            // The five saved slots are loaded in order, nulls included, so index 0
                            // is the newest search.
                            List<String> history = new ArrayList<String>();
                            history.add(sharedPreferences.getString("1", null));
                            history.add(sharedPreferences.getString("2", null));
                            history.add(sharedPreferences.getString("3", null));
                            history.add(sharedPreferences.getString("4", null));
                            history.add(sharedPreferences.getString("5", null));
                            condition = searchEditText.getText().toString();
                            if (!condition.equals("")) {
                                // A new search is put at the front unless it equals the newest
                                // entry, or unless there is no history yet and the text equals the
                                // "all" label. For example, with ["a", "b", null, null, null] a
                                // search for "c" gives ["c", "a", "b", null, ...].
                                if (!(history.get(0) != null && condition
                                        .equals(history.get(0)))) {
                                    if (!(history.get(0) == null && condition
                                            .equals(str11))) {
                                        history.add(0, condition);
                                    }
                                }

                            }
                            // The file is cleared and rewritten so the slots stay contiguous.
                            editor.clear();
                            editor.putString("", str11);
                            // Writes at most five slots and stops at the first null; in the
                            // example above keys 1, 2 and 3 get "c", "a" and "b", and the oldest
                            // entry of a full history drops out.
                            for (int i = 1; i <= 5; i++) {
                                if (history.get(i - 1) != null) {
                                    editor.putString(((Integer) i).toString(),
                                            history.get(i - 1));
                                } else
                                    break;
                            }
                            editor.commit();
                            staffListView.setVisibility(View.VISIBLE);
                            histryListView.setVisibility(View.GONE);
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputMethodManager.hideSoftInputFromWindow(
                                    searchEditText.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            // Blocks the focus change caused by hiding the keyboard from reopening
                            // the history panel right after the search.
                            isKeyUp2 = true;
                            up = false;
                            pageCount = 1;
                            progressDlg.show();
                            PersonListProvider psonlistProvider = new PersonListProvider(PersonListActivity.this, handler);
                            psonlistProvider.getPersonListAndCondition(url, "1", condition);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Tapping a history row runs that search from the first page; tapping the "all" row
        // searches with an empty condition.
        histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                if (historyData.get(position).equals(str11)) {
                    condition = "";
                } else
                    condition = historyData.get(position);

                searchEditText.setText(condition);
                staffListView.setVisibility(View.VISIBLE);
                histryListView.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                PersonListProvider psonlistProvider = new PersonListProvider(PersonListActivity.this, handler);
                up = false;
                pageCount = 1;
                progressDlg.show();
                // Unlike the Enter search, this asks for the list with an explicit page size of 25
                // and does not ask for the condition.
                psonlistProvider.getPersonList(url, "1", "25", condition);
            }
        });

        staffsearch_delete = (ImageView) this.findViewById(R.id.staffsearch_delete);

        // Pulling down reloads page 1 with the current condition. Pulling up asks for the next 25
        // rows starting after those already loaded.
        staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            public void onUpRefresh() {
                up = false;
                pageCount = 1;
                PersonListProvider psonlistProvider = new PersonListProvider(PersonListActivity.this, handler);
                psonlistProvider.getPersonListAndCondition(url, "1", condition);
            }

            public void onDownRefresh() {
                up = true;
                // With pageCount 1 the request starts at row 26; pageCount then becomes 2, so the
                // next pull starts at row 51.
                int startline3 = pageCount * 25 + 1;
                Handler handler = PersonListActivity.this.handler;
                PersonListProvider psonlistProvider = new PersonListProvider(PersonListActivity.this, handler);
                psonlistProvider.getPersonListAndCondition(url, String.valueOf(startline3), condition);
                pageCount++;
            }
        });
        staffsearch_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                staffsearch_delete.setImageResource(R.drawable.search_delete_touch);
                final String str = searchEditText.getText().toString();
                final int end = str.length();
                if (end > 0) {
                    searchEditText.setText("");
                    staffsearch_delete.setImageResource(R.drawable.search_delete);
                }

            }
        });


        // Tapping a row toggles its pick, both on the row and in selectedPersonList.
        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
                // The row id from the adapter is used as an index into personListAll.
                PersonVO person = personListAll.get((int) id);
                // The isSelected flag and membership in selectedPersonList are changed together so
                // they stay in step; the returned selection is built from the list. Rows of a new
                // reply take their flag from the list, which matches persons by id.
                if (person.getIsSelected()) {
                    person.setIsSelected(false);
                    selectedPersonList.remove(person);
                } else {
                    person.setIsSelected(true);
                    selectedPersonList.add(person);
                }
                adapter.notifyDataSetInvalidated();
            }
        });

        searchEditText.addTextChangedListener(textWatcher);
    }

    protected void dissmissDLG() {
        staffListView.onRefreshComplete();
    }

    private void showStaffListview() {
        dataPanel.setVisibility(View.VISIBLE);
        staffListView.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);
        histryListView.setVisibility(View.GONE);
    }

    /**
     * @Title: ctrSearchEdit
     * @Description:搜索 过程控制
     */
    private void ctrSearchEdit() {
        // Hides the staff list and the no-data panel and shows the history panel, unless a search
        // has just set isKeyUp2. Either way the flag is cleared, so only one event is skipped.
        if (isKeyUp2 == false) {
            if (noDataPanel.getVisibility() == View.VISIBLE) {
                noDataPanel.setVisibility(View.GONE);
            }

            staffListView.setVisibility(View.GONE);

            histryListView.setVisibility(View.VISIBLE);

            historyData.clear();

            SharedPreferences sharedPreferences = getSharedPreferences(
                    "persionHistory", MODE_PRIVATE);
            // Keys "1" to "5" hold the saved searches newest first; missing keys are skipped, and
            // the "all" entry always comes last.
            for (int i = 1; i <= 5; i++) {
                String str = sharedPreferences.getString(
                        ((Integer) i).toString(), null);
                if (str != null) {
                    historyData.add(str);
                }
            }

            historyData.add((String) getResources().getText(
                    wa.android.common.R.string.all));

            listadapter.notifyDataSetChanged();
        }
        isKeyUp2 = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back also returns the current selection: backWithData finishes with the result set before
     * the default back handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backWithData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard, puts selectedPersonList in the launching intent under "personlist" with
     * result code 1, and finishes.
     */
    private void backWithData() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(backButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Intent intent = getIntent();
        // The selection is sent as an ArrayList extra, so PersonVO must be serializable for the
        // intent to carry it.
        intent.putExtra("personlist", (ArrayList) selectedPersonList);
        setResult(1, intent);
        finish();

    }


    /**
     * The left button closes the page without setting a result; the right button returns the
     * selection through backWithData.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tasktitlepanel_leftBtn)
            this.finish();
        if (v.getId() == R.id.tasktitlepanel_rightBtn) {
            backWithData();
        }
    }


}
