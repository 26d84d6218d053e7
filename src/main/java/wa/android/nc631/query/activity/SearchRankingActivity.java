/*
 * Shows a sales ranking for the record passed in the launching intent over a start and end date,
 * listed either by material or by material category, with a search box and a per-user search
 * history. Every load goes through SearchRankingProvider.get_salesranking_data, which takes the
 * shared page, type and searchText fields. Results come back as messages to the handler built in
 * onCreate, and the handler fills the matching list, refreshes its adapter, and sets load-more and
 * the empty view. Order matters: the handler must exist before initViews, because setlistener
 * passes it to the provider. initViews must run before initData, which sends the first request
 * through that provider.
 */
package wa.android.nc631.query.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.SalesByCatAdapter;
import wa.android.nc631.query.adapter.SalesByMeterialAdapter;
import wa.android.nc631.query.adapter.dialogAdapter;
import wa.android.nc631.query.data.SalesByCategoryVO;
import wa.android.nc631.query.data.SalesByMaterialVO;
import wa.android.nc631.query.dataprovider.SearchRankingProvider;

/**
 * 销售排行查询
 */
public class SearchRankingActivity extends V631BaseActivity implements WALoadListView.OnRefreshListener{

    /**
     * Values for type, which the provider receives to choose between category rows (2) and
     * material rows (1).
     */
    private static final int CATMETERIAL = 2;
    private static final int METERIAL = 1;
    private final int MSG_REFRESH_OK = 0;
    private final int MSG_PAGEOVER_OK = 2;
    private final int MSG_REFRESH_FAILED = 3;
    private final int MSG_INIT = 4;
    private final int MSG_INIT_HINT = 5;
    public final int OK_CAT = 6;
    public final int MSG_PAGEOVER_OK_CAT = 7;
    public final int SHOW_HISTORY = 8;
    private String searchText = "";
    private Button searchPerBackBtn;
    private EditText searchEdit;
    private WALoadListView rankingItemListView;
    private ImageView del_editButton;
    private String id, gatherflag, name;
    private String startdateString, enddateString;
    /**
     * Zero-based index of the page most recently requested; reset to 0 by each new search and
     * raised by one for each load-more.
     */
    private int page = 0;
    /**
     * Backing list of material rows, shared with meter_adapter; the handler mutates it in place so
     * the adapter sees the changes.
     */
    private List<SalesByMaterialVO> list = new ArrayList<SalesByMaterialVO>();
    /**
     * Backing list of category rows, shared with meter_adapter1 in the same way.
     */
    private List<SalesByCategoryVO> list1 = new ArrayList<SalesByCategoryVO>();
    private LinearLayout nodataImageView;
    private ProgressDialog processDialog;
    private String url;
    private static final int dialog = 1;
    private SalesByMeterialAdapter meter_adapter;
    private SalesByCatAdapter meter_adapter1;
    private Handler handler;
    private SearchRankingProvider search;
    private int type = METERIAL;
    private View contentView;
    private PopupWindow m_popupWindow;
    private Button but_menu;
    private TextView title;
    private TextView materialPop;
    private TextView categoryPop;
    private int flag = 1;
    /**
     * Built from server address and user name in onCreate and appended to the preference key, so
     * each server and user pair keeps its own history.
     */
    private String uniqueCode = "";
    /**
     * Backing list for historyAdapter; show_search_history refills it in place rather than
     * replacing it.
     */
    private List<String> search_history = new ArrayList<String>();
    private ListView history_list;
    private dialogAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ranking);
        // Runs on the main thread, so the provider's replies can touch views here.
        handler = new Handler()
        {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what)
                {
                    // Falls through on purpose: a first-page result clears the old rows and then
                    // appends like a later page.
                    case MSG_REFRESH_OK:
                        list.clear();

                    case MSG_PAGEOVER_OK:
                        List<SalesByMaterialVO> map = (List<SalesByMaterialVO>)msg.obj;
                        list.addAll(map);
                        meter_adapter.notifyDataSetChanged();
                        // A page of 25 rows is taken as full. For example, 25 rows keep load-more
                        // on, while 12 rows mean the last page was reached and load-more is turned
                        // off.
                        if(map.size() < 25)
                            rankingItemListView.setCanLoad(false);
                        else
                            rankingItemListView.setCanLoad(true);
                        rankingItemListView.onRefreshComplete();
                        // Checks the whole accumulated list rather than this page, so an empty
                        // later page still leaves earlier rows visible.
                        if(list.size() == 0)
                        {
                            nodataImageView.setVisibility(View.VISIBLE);
                        }else
                        {
                            nodataImageView.setVisibility(View.GONE);
                        }
                        processDialog.dismiss();
                        rankingItemListView.onRefreshComplete();
                        break;

                    case MSG_REFRESH_FAILED:
                        rankingItemListView.onRefreshComplete();
                        processDialog.dismiss();
                        break;

                    case MSG_INIT_HINT:
                        rankingItemListView.onRefreshComplete();
                        processDialog.dismiss();
                        rankingItemListView.onRefreshComplete();
                        break;

                    // Message code 2000 means the network is unavailable. A failed load-more steps
                    // the page back, so the next load-more asks for the same page again.
                    case 2000:
                        toastMsg("当前网络不可用");
                        if(page > 0)
                            page--;
                        processDialog.dismiss();
                        break;
                    // Code 10 carries a message string from the request; it is shown in an alert,
                    // and the page is stepped back as for the network case.
                    case 10:
                        String ss = (String)msg.obj;
                        if(page > 0)
                            page--;
                        alert(wa.android.libs.poll.R.string.about, (String)msg.obj, wa.android.common.R.string.sure, null);
                        processDialog.dismiss();
                        rankingItemListView.onRefreshComplete();
                        break;

                    // Same fall-through as the material case: clear on first page, then append.
                    case OK_CAT:
                        list1.clear();

                    case MSG_PAGEOVER_OK_CAT:
                        List<SalesByCategoryVO> map1 = (List<SalesByCategoryVO>)msg.obj;
                        list1.addAll(map1);
                        meter_adapter1.notifyDataSetChanged();
                        // Same 25-row full-page rule as for materials, applied to category rows.
                        if(map1.size() >= 25)
                            rankingItemListView.setCanLoad(true);
                        else
                            rankingItemListView.setCanLoad(false);
                        if(list1.size() == 0)
                        {
                            nodataImageView.setVisibility(View.VISIBLE);
                        }else
                        {
                            nodataImageView.setVisibility(View.GONE);
                        }
                        rankingItemListView.onRefreshComplete();
                        processDialog.dismiss();
                        break;
                    // Swaps the ranking list out for the history list; show_search_history has
                    // already refilled search_history before this message is handled.
                    case SHOW_HISTORY:
                        rankingItemListView.setVisibility(View.GONE);
                        history_list.setVisibility(View.VISIBLE);
                        historyAdapter.notifyDataSetChanged();
                        rankingItemListView.onRefreshComplete();
                        break;
                }
            }
        };
        // Dots, slashes and spaces are stripped so the result can be used as part of a key; for
        // example "a.b" + "1.0" + "u s" becomes "ab10us".
        uniqueCode = (PreferencesUtil
                .readPreference(this, "SERVER_ADDRESS")+ "1.0"+ PreferencesUtil.readPreference(SearchRankingActivity.this, "USER_NAME")).replace(".", "").replace("/", "").replace(" ", "");
        // Keeps the keyboard closed when the screen opens, since the first load needs no typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
        // initViews creates the provider (through setlistener) that initData uses, so these two
        // calls cannot swap.
        initViews();
        initData();
        del_editButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0) {
                searchEdit.setText("");

            }
        });
    }

    private void initViews()
    {
        searchPerBackBtn = (Button)findViewById(R.id.search_ranking_back_btn);
        del_editButton = (ImageView)findViewById(R.id.search_ranking_del_btn);
        searchEdit = (EditText)findViewById(R.id.search_ranking_edt);
        nodataImageView = (LinearLayout)findViewById(R.id.search_nodata);
        title = (TextView)findViewById(wa.android.common.R.id.textView1);
        searchEdit.getText().toString();
        processDialog = new ProgressDialog(this);
        // Both adapters wrap the field lists directly; the handler only clears and appends those
        // lists and never reassigns them.
        meter_adapter = new SalesByMeterialAdapter(SearchRankingActivity.this,list);
        rankingItemListView = (WALoadListView)findViewById(R.id.search_ranking_item_list);
        rankingItemListView.setOnRefreshListener(SearchRankingActivity.this);
        rankingItemListView.setAdapter(meter_adapter);
        rankingItemListView.setBackgroundResource(wa.android.common.R.drawable.wadetail_group_background);
        meter_adapter1 = new SalesByCatAdapter(this, list1);
        history_list = (ListView)findViewById(R.id.search_sales_ranking_history);
        historyAdapter = new dialogAdapter(this, search_history, 300);
        history_list.setAdapter(historyAdapter);
        // setlistener must run here, before initData, because it creates the provider.
        setlistener();
        initPopupWindow();
    }

    /**
     * Reads the record id, display name, gather flag and date range from the intent. It then
     * starts the first load in material mode at page 0 with an empty search text, so the first
     * load is not filtered by any search term.
     */
    private void initData(){
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        gatherflag = getIntent().getStringExtra("flag");
        startdateString = getIntent().getStringExtra("startdate");
        enddateString = getIntent().getStringExtra("enddate");
        title.setText(name);
        type = 1;
        rankingItemListView.setAdapter(meter_adapter);
        page = 0;
        search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
        processDialog.show();
    }
    /**
     * Only onTextChanged acts: it shows the clear button while the box has text and hides it when
     * the box is empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->");
            String str =  searchEdit.getText().toString();
            if(str != null && str.length() > 0){
                del_editButton.setVisibility(View.VISIBLE);
            }else
            {
                del_editButton.setVisibility(View.GONE);
            }
        }
    };
    /**
     * A no-op listener; pressing the button only closes the dialog, which the platform does by
     * itself.
     */
    private class EmptyListener implements DialogInterface.OnClickListener{

        public void onClick(DialogInterface arg0, int arg1) {

        }

    }
    private void setlistener() {
        // The provider reports every result through handler, so all list updates stay on the main
        // thread.
        search = new SearchRankingProvider(this, handler);
        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one press run one search instead of two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    searchText = searchEdit.getText().toString();
                    // History is read fresh from preferences on each search, so it is the stored
                    // copy that gets changed and written back.
                    List<String> list = read_from_sharedPreference("search_history" + uniqueCode);
                    if (!"".equals(searchText)) {
                        // Newest term goes first and at most five are kept. For example,
                        // [a,b,c,d,e] plus f becomes [f,a,b,c,d,e], and remove(5) then drops e.
                        // Repeating a term adds it again and does not move the old copy.
                        if(list.size() < 5) {
                            list.add(0, searchText);
                        } else {
                            list.add(0, searchText);
                            list.remove(5);
                        }
                    }
                    // Written back even for an empty search, which stores the list unchanged; the
                    // search itself still runs with empty text, so the results are not filtered.
                    write_to_sharedPreference("search_history" + uniqueCode, list);
                    // A new search always restarts from the first page, so the handler's
                    // clear-then-append path replaces old results.
                    page = 0;
                    search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
                    processDialog.show();
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                    }
                    // Hides the history list, which may be showing after a tap on the search box.
                    history_list.setVisibility(View.GONE);
                    rankingItemListView.setVisibility(View.VISIBLE);
                }
                // Returning false lets the key event go on to the default handling as well.
                return false;
            }
        });

        this.searchEdit.addTextChangedListener(this.textWatcher);

        // Tapping the search box offers the stored history, headed by the localized "all" entry.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                List<String> list = read_from_sharedPreference("search_history" + uniqueCode);
                List<String> list1 = new ArrayList<String>();
                list1.addAll(list);
                String allString = getResources().getString(wa.android.common.R.string.all);
                list1.add(0, allString); // 增加一个“全部”的选项。
                // Entries past the sixth position are blanked rather than removed, so the list
                // length is unchanged.
                if(list1.size() > 6){
                    for(int i = 6; i < list1.size(); i++){
                        list1.set(i, "");
                    }
                }
                show_search_history(list1);
            }
        });

        searchPerBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        del_editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

    }

    /**
     * Pull-to-refresh reloads from page 0 with the current search text and type.
     */
    public void onUpRefresh() {
        page = 0;
        search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);

    }

    /**
     * Load-more asks for the next page. If it fails with the network or message error, the handler
     * steps page back, so the same page is requested again next time.
     */
    public void onDownRefresh() {
        page++;
        search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
    }

    /**
     * Single-choice dialog that switches type and adapter when an item is picked; unlike the popup
     * entries, it starts no reload.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchRankingActivity.this);
        builder.setTitle("测试AlertDialog");
        EmptyListener l = new EmptyListener();
        String[] aaa = new String[]{"物料","物料分类"};
        builder.setSingleChoiceItems(aaa, 0, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if(arg1 == 0)
                {
                    type = METERIAL;
                    rankingItemListView.setAdapter(meter_adapter);
                }else
                {
                    type = CATMETERIAL;
                    rankingItemListView.setAdapter(meter_adapter1);
                }

            }
        });
        builder.setPositiveButton("确定", l);
        AlertDialog ad = builder.create();
        ad.show();
    }
    /**
     * Builds the drop-down used to choose material or category ranking. The two check marks in it
     * show which mode is active, and material is marked at first to match the initial type.
     */
    private void initPopupWindow() {
        // 获取自定义view服务
        contentView = getLayoutInflater().inflate(R.layout.popupmenu, null, true);
        but_menu = (Button) findViewById(R.id.search_ranking_select);
        materialPop = (TextView) contentView.findViewById(R.id.btn_popup_information);
        categoryPop = (TextView) contentView.findViewById(R.id.btn_popup_quote);

        // PopupWindow
        m_popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A background is set together with outside-touchable so that a tap outside the popup
        // dismisses it.
        m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // OutsideTouchable
        m_popupWindow.setOutsideTouchable(true);
        ImageView markM = (ImageView) contentView.findViewById(R.id.imagemark1);
        markM.setVisibility(View.VISIBLE);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
            }
        });
        // Dismisses a popup that is already open, then shows it anchored directly below the
        // button.
        but_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (m_popupWindow.isShowing()) {
                        m_popupWindow.dismiss();
                    }
                    m_popupWindow.showAsDropDown(v, 0, 0);
                } catch (Exception e) {
                    Toast.makeText(SearchRankingActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
        // Choosing material ranking moves the check mark, swaps in the material adapter and
        // reloads from page 0 with the current search text.
        materialPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
                ImageView markM = (ImageView) contentView.findViewById(R.id.imagemark1);
                markM.setVisibility(View.VISIBLE);
                ImageView markC = (ImageView) contentView.findViewById(R.id.imagemark2);
                markC.setVisibility(View.INVISIBLE);

                type = METERIAL;
                rankingItemListView.setAdapter(meter_adapter);

                page = 0;
                search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
                processDialog.show();
            }
        });
        // Same as the material entry but for categories, using meter_adapter1 and type
        // CATMETERIAL.
        categoryPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
                ImageView markC = (ImageView) contentView.findViewById(R.id.imagemark2);
                markC.setVisibility(View.VISIBLE);
                ImageView markM = (ImageView) contentView.findViewById(R.id.imagemark1);
                markM.setVisibility(View.INVISIBLE);
                type = CATMETERIAL;
                rankingItemListView.setAdapter(meter_adapter1);

                page = 0;
                search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
                processDialog.show();
            }

        });

    }

    /**
     * History is stored as one space-separated string. Splitting it and skipping empty pieces
     * means a missing key gives an empty list, and a term that contains spaces comes back as
     * several entries.
     */
    private List<String> read_from_sharedPreference(String history_type){

        String[] relist = getSharedPreferences("search",	MODE_PRIVATE).getString(history_type, "").split(" ");
        List<String> l = new ArrayList<String>();
        for(String j : relist){
            if(!"".equals(j))
            {
                l.add(j);
            }
        }
        return l;
    }
    /**
     * Joins the entries with single spaces, with no leading space, matching the format
     * read_from_sharedPreference splits.
     */
    private void write_to_sharedPreference(String history_type, List<String> content) {
        SharedPreferences sp = this.getSharedPreferences("search", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String list = "";
        for(String i : content){
            if("".equals(list)){
                list = i;
            } else {
                list = list + " " + i;
            }
        }
        editor.putString(history_type,  list);
        // commit writes synchronously, so the next read on a later key press sees the new history.
        editor.commit();
    }
    /**
     * Refills the shared backing list, then asks the handler to show it. It also binds the row
     * click, which runs a search for the picked term.
     */
    private void show_search_history(List<String> list) {
        this.search_history.clear();
        this.search_history.addAll(list);
        Message msg = new Message();
        msg.what = SHOW_HISTORY;
        handler.sendMessage(msg);
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Choosing an entry hides the history. It then reloads from page 0 searching the
                // chosen term ("all" searches everything) with the current type.
                history_list.setVisibility(View.GONE);
                rankingItemListView.setVisibility(View.VISIBLE);
                // The adapter's row view is expected to carry its TextView as the tag; that text
                // is the term to search.
                TextView name = (TextView) arg1.getTag();
                String get_name = (String) name.getText();
                // The "all" entry is matched in both Chinese and English and turned into an empty
                // search text, which loads the ranking without a search filter.
                if("全部".equals(get_name) || "All".equals(get_name)){
                    get_name = "";
                }
                searchText = get_name;
                page = 0;
                search.get_salesranking_data(url, id, searchText, gatherflag, page, type, startdateString, enddateString);
                processDialog.show();
            }
        });
    }


}
