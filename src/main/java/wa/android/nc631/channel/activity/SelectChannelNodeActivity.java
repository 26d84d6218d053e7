/*
 * Lets the user search channel routes or channel nodes and hands the chosen node back to the
 * caller as a ChannelRouteVO extra named channelnode, with result code 2. Every search goes
 * through the provider with a start line, the page size, the trimmed query text and the type. The
 * provider answers on the handler, which swaps in the returned list and shows either the results
 * or the no-data panel. In route mode a tapped row opens SelectChannelRouteDetailActicity to pick
 * a node. In node mode the tapped row is returned at once. The last five queries are kept in
 * shared preferences and shown as history.
 */
package wa.android.nc631.channel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.channel.adapter.SearchChannelNodeAdapter;
import wa.android.nc631.channel.adapter.SearchChannelRouteAdapter;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.data.ChannelRouteListVO;
import wa.android.nc631.schedule.data.ChannelRouteVO;
import wa.android.nc631.schedule.dataprovider.ChannelRouteProvider;

@SuppressLint("ResourceAsColor")
public class SelectChannelNodeActivity extends V631BaseActivity implements View.OnClickListener {

    /*默认不显示菜单*/
    private Boolean showMenu = false;
    private LinearLayout menuLayout;
    private TextView routeText;
    private TextView nodeText;

    private WALoadListView resultListView;
    private SearchChannelRouteAdapter routeAdapter;
    private SearchChannelNodeAdapter  nodeAdapter;

    private ChannelRouteProvider  dateprovider;
    private ListView searchListView;
    private EditText inputEditText;
    private RelativeLayout dataPanel;
    private LinearLayout noDataPanel;
    private ArrayAdapter<String> listadapter;

    /**
     * Page size sent with every search; onDownRefresh computes its start line with a literal 25,
     * so the two must change together.
     */
    private String pageline="25";
    /**
     * Search mode: "1" lists routes through routeAdapter and "2" lists nodes through nodeAdapter;
     * it is sent to the provider and decides what a row tap does.
     */
    private String type="1";
    protected ProgressDialog progressDlg;
    /**
     * Route whose row was tapped in route mode; onActivityResult joins it with the node returned
     * by the detail screen.
     */
    private ChannelRouteVO channelroute_selected;
    /**
     * Replaced by the list in each successful answer, so after the first result it is no longer
     * the object created here; clearList before a new search empties whichever list is currently
     * held.
     */
    private ChannelRouteListVO channelRouteList=new ChannelRouteListVO();
    /**
     * Backing list of listadapter: up to five stored queries followed by the "all" label, rebuilt
     * by showSearchHistory.
     */
    private List<String> historyData = new ArrayList<String>();
    private Handler handler;
    private String url;
    /**
     * Count of pages loaded for the current query; reset to 1 whenever a search starts again from
     * the first line.
     */
    private int pagenum=1;
    /**
     * Set while a keyboard search is pending or while the history list shows, and cleared by the
     * handler; a tap on the search box uses it to switch between history and results.
     */
    private boolean isKeyUp=false;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_searchchannelnode);
        // What 0 carries a Map with the new list; any other what shows the no-data panel and turns
        // off paging. Both branches dismiss the progress dialog shown when the request began.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        isKeyUp=false;
                        noDataPanel.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        Map map=(Map)msg.obj;
                        updateChannelRouteList(map);
                        progressDlg.dismiss();
                        break;
                    default:
                    	isKeyUp=false;
                    	dataPanel.setVisibility(View.VISIBLE);
                        noDataPanel.setVisibility(View.VISIBLE);
                        resultListView.setVisibility(View.GONE);
                        resultListView.setCanLoad(false);
                        searchListView.setVisibility(View.GONE);
                        progressDlg.dismiss();
                        break;

                }
            }
        };
        // Views must be bound first, because initData attaches an adapter to resultListView and
        // starts the first search.
        initViews();
        initData();
    }
    @SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
    private void initViews(){
    	TextView title = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
    	title.setText(getString(wa.android.salesorder.R.string.selectChannelNode));

        Button backBtn=(Button) findViewById(R.id.chanenltitlepanel_leftBtn);
        backBtn.setVisibility(View.VISIBLE);
      
        Button titlePanel__rightBtn2 = (Button) findViewById(R.id.titlePanel__rightBtn2);
		titlePanel__rightBtn2.setVisibility(Button.GONE);
	
		Button titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setVisibility(Button.GONE);
	
        backBtn.setOnClickListener(this);
        
        Button menuBtn=(Button) findViewById(R.id.searchChannelNode_menuButton);
        menuBtn.setVisibility(View.VISIBLE);
        menuBtn.setOnClickListener(this);
        menuLayout=(LinearLayout) findViewById(R.id.searchChannelNode_menu);
        menuLayout.setVisibility(View.INVISIBLE);
        showMenu=false;
        // Clear button for the search box; the TextWatcher below shows it only while the box holds
        // text.
        final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
        deleteImageView.setOnClickListener(this);
        deleteImageView.setVisibility(View.GONE);
                
        RelativeLayout menurouteLayout=(RelativeLayout) findViewById(R.id.searchChannelNode_menuroute);
        menurouteLayout.setOnClickListener(this);
        RelativeLayout menunodeLayout=(RelativeLayout) findViewById(R.id.searchChannelNode_menunode);
        menunodeLayout.setOnClickListener(this);
        routeText=(TextView) findViewById(R.id.item_channelmenu_textView1);
        nodeText=(TextView) findViewById(R.id.item_channelmenu_textView2);
        
        dataPanel =(RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
        noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);

        inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
        inputEditText.setOnClickListener(this);
        
        inputEditText.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:

                        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_BUTTON_X)) {
                        	if(!inputEditText.getText().toString().equals("")){
                        		SelectChannelNodeActivity.this.addSearchHistory();
                                InputMethodManager manager = (InputMethodManager) getSystemService(SelectChannelNodeActivity.this.INPUT_METHOD_SERVICE);
                                manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                progressDlg.show();
                                // With this set, a tap on the box while the answer is pending
                                // shows the results rather than the history.
                                isKeyUp=true;
                                pagenum = 1;
                                channelRouteList.clearList();
                                dateprovider.searchChannelRoute(url, "1", pageline, inputEditText.getText().toString().trim(),type);
                        	}
                        }

                        break;
                    default:

                }
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    deleteImageView.setVisibility(View.GONE);
                } else {
                    deleteImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });

        searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
        searchListView.setDivider(null);
  
        listadapter = new ArrayAdapter<String>(getBaseContext(),
                R.layout.item_searchhistory_list, R.id.textview_item_searchhistory, historyData);
       
        searchListView.setAdapter(listadapter);
       

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	String conditionFromHis = "";
                if(historyData.get(position).equals(getString(wa.android.common.R.string.all))){
                	   conditionFromHis = "";
                }
                else{
                       conditionFromHis = historyData.get(position);
                   }
                
                inputEditText.setText(conditionFromHis);
                pagenum = 1;
                InputMethodManager manager = (InputMethodManager) getSystemService(SelectChannelNodeActivity.this.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                progressDlg.show();       
                channelRouteList.clearList();
                dateprovider.searchChannelRoute(url, "1", pageline, conditionFromHis,type);
            }

        });
        
        resultListView =(WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
        resultListView.setDivider(null);
        
        resultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            public void onUpRefresh() {
                progressDlg.show();
                pagenum = 1;
                channelRouteList.clearList();
                routeAdapter.notifyDataSetChanged();
                nodeAdapter.notifyDataSetChanged();
                dateprovider.searchChannelRoute(url, "1", pageline, inputEditText.getText().toString().trim(),type);
                // Only ends the list's refresh state; the progress dialog is dismissed by the
                // handler when the answer arrives.
                dissmissDLG();
                
            }

            public void onDownRefresh() {
            	// With pagenum 1 this gives startline 26 and pagenum becomes 2, so the next call
            	// gives 51. Pull-down, the menu switch and each new search reset pagenum to 1.
            	int startline=pagenum*25+1;
            	pagenum++;
                progressDlg.show();
                dateprovider.searchChannelRoute(url, String.valueOf(startline), pageline, inputEditText.getText().toString().trim(),type);
                dissmissDLG();

            }

        });

        // The position is lowered by one before indexing channelRouteList, so position 1 is the
        // first entry. In route mode the tap opens the detail screen with request code 3, and its
        // answer is handled in onActivityResult. In node mode the row's image is made visible and
        // the node is returned with result code 2.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                if(type.equals("1")){
        			channelroute_selected=channelRouteList.getChannelRouteList().get(arg2-1);
        			Intent i=new Intent();
        			i.putExtra("routeid", channelroute_selected.getRouteid());
        			i.setClass(SelectChannelNodeActivity.this, SelectChannelRouteDetailActicity.class);
        			SelectChannelNodeActivity.this.startActivityForResult(i, 3);
                }else{
                SearchChannelNodeAdapter.ViewHolder holder=(SearchChannelNodeAdapter.ViewHolder) view.getTag();
                holder.image.setVisibility(View.VISIBLE);
                
                    ChannelRouteVO channelroute=channelRouteList.getChannelRouteList().get(arg2-1);
                    // The intent that started this screen is reused as the result, so the caller
                    // gets its own extras back along with channelnode.
                    Intent intent=getIntent();
    				ChannelRouteVO channelnode=new ChannelRouteVO(channelroute.getRouteid(), channelroute.getRoutename(),channelroute.getNodeid(), channelroute.getNodename());
    				intent.putExtra("channelnode", channelnode);
    				setResult(2, intent);
    				finish();
            }}
        });
    }

    protected void dissmissDLG() {
        resultListView.onRefreshComplete();

    }

    /**
     * The dialog and the server URL are set up before the provider because every search needs
     * them. Both adapters wrap the current list; routeAdapter is attached because type starts as
     * "1". The first page is then loaded with an empty query.
     */
    private void initData() {
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        url = Constants.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA;
        dateprovider = createProvider(handler);
        routeAdapter=new SearchChannelRouteAdapter(this, channelRouteList.getChannelRouteList(), handler);
        nodeAdapter=new SearchChannelNodeAdapter(this, channelRouteList.getChannelRouteList(), handler);
        resultListView.setAdapter(routeAdapter);
        progressDlg.show();
        channelRouteList.clearList();
        dateprovider.searchChannelRoute(url, "1", pageline, "",type);
       
    }

    /** The provider the searches go through; a screen searching other records gives its own. */
    protected ChannelRouteProvider createProvider(Handler handler) {
        return new ChannelRouteProvider(this, handler, 100);
    }

    /**
     * Saves the box text as the newest of at most five queries in the selectchannellist
     * preferences, under keys "1" to "5". The text is skipped if it equals the newest entry, or if
     * no history exists yet and it equals the "all" label. For example, stored a,b,c,d,e plus text
     * f gives f,a,b,c,d and e is dropped; text a leaves a,b,c,d,e unchanged. Only a repeat of the
     * newest entry is caught, so an older duplicate stays.
     */
    public void addSearchHistory(){
        SharedPreferences sharedPreferences=this.getSharedPreferences("selectchannellist",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        List<String> history = new ArrayList<String>();
        history.add(sharedPreferences.getString("1", null));
        history.add(sharedPreferences.getString("2", null));
        history.add(sharedPreferences.getString("3", null));
        history.add(sharedPreferences.getString("4", null));
        history.add(sharedPreferences.getString("5", null));
        String str=inputEditText.getText().toString();
        if(!str.equals("")){
            if(!(history.get(0)!=null&&str.equals(history.get(0)))){
            	if(!(history.get(0)==null&&str.equals(getString(wa.android.common.R.string.all)))){
            		history.add(0,str);
            	}
            }
        }
        // Every key is cleared and rewritten, and writing stops at the first missing slot, so
        // entries stay contiguous from key "1". The "all" label goes under an empty key, which
        // showSearchHistory does not read.
        editor.clear();
        editor.putString("", getString(wa.android.common.R.string.all));
        for (int i = 1; i <= 5; i++) {
            if (history.get(i - 1) != null) {
                editor.putString(Integer.valueOf(i).toString(), history.get(i - 1));
            } else {
                break;
            }
        }
        editor.commit();
    }
    
    /**
     * Called after each successful answer; it also hides the menu and resets showMenu so the menu
     * button's toggle stays in step.
     */
    protected void showResultListView() {
        dataPanel.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.INVISIBLE);
        showMenu = false;
    }

    /**
     * Reloads the history from preferences on each call and appends the "all" label last, so the
     * list always has at least that one row.
     */
    private void showSearchHistory() {
        dataPanel.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        noDataPanel.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        historyData.clear();
        SharedPreferences sharedPreferences=this.getSharedPreferences("selectchannellist",MODE_PRIVATE);
        for (int i = 1; i <= 5; i++) {
            String str = sharedPreferences.getString(Integer.valueOf(i).toString(), null);
            if (str != null) {
                historyData.add(str);
            }
        }
        historyData.add((String)getResources().getText(wa.android.common.R.string.all));
        listadapter.notifyDataSetChanged();
    }

    /**
     * Takes the list stored under "channelroutelist" in the handler's map. The adapters were built
     * with the earlier list, so each answer passes the new one to the adapter of the current type
     * through setList. The no-more-data flag turns off further paging.
     */
    protected void updateChannelRouteList(Map map) {
        channelRouteList = (ChannelRouteListVO) map.get("channelroutelist");
        if (channelRouteList.isNoMoreData()) {
            resultListView.setCanLoad(false);
        } else {
            resultListView.setCanLoad(true);
        }
        if("1".equals(type)){
        	routeAdapter.setList(channelRouteList.getChannelRouteList());
        	routeAdapter.notifyDataSetChanged();
        }else{
            nodeAdapter.setList(channelRouteList.getChannelRouteList());
            nodeAdapter.notifyDataSetChanged();
        }
        showResultListView();
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each press flips the menu between visible and invisible, with showMenu tracking the
            // state.
            case R.id.searchChannelNode_menuButton:
                if (!showMenu) {
                    menuLayout.setVisibility(View.VISIBLE);
                    showMenu = true;

                } else {
                    menuLayout.setVisibility(View.INVISIBLE);
                    showMenu = false;
                }
                break;
            case R.id.searchChannelNode_menuroute:
            	resultListView.setAdapter(routeAdapter);
                routeText.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_blue));
                nodeText.setTextColor(getResources().getColor(wa.android.common.R.color.text_day_color));
                type="1";
                pagenum = 1;
                progressDlg.show();
                channelRouteList.clearList();
                dateprovider.searchChannelRoute(url, "1", pageline, inputEditText.getText().toString().trim(),type);
            	
                break;
            // Same as the route entry, but with nodeAdapter and type "2".
            case R.id.searchChannelNode_menunode:
            	resultListView.setAdapter(nodeAdapter);
                routeText.setTextColor(getResources().getColor(wa.android.common.R.color.text_day_color));
                nodeText.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_blue));
                type="2";
                pagenum = 1;
                progressDlg.show();
                channelRouteList.clearList();
                dateprovider.searchChannelRoute(url, "1", pageline, inputEditText.getText().toString().trim(),type);
                break;
            // Taps on the search box alternate between the history list and the result list,
            // tracked by isKeyUp.
            case R.id.searchChannelNode_editText:
                if (!isKeyUp) {
                    showSearchHistory();
                    isKeyUp=true;
                }else{
                	showResultListView();
                	isKeyUp=false;
                }
                break;
            case R.id.chanenltitlepanel_leftBtn:
            	finish();
            	break;
            case R.id.searchChannelNode_delete:
                inputEditText.setText("");
                break;

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Result code 4 from the detail screen carries the chosen node's id and name. They are
    	// joined with the route tapped earlier into channelnode and passed back with result code 2
    	// in the returned intent. If either value is missing, this screen stays open.
    	if(requestCode==3&&resultCode==4){
    		String select_nodeid=data.getExtras().getString("nodeid");
    		String select_nodename=data.getExtras().getString("nodename");
    		if(select_nodeid!=null&&select_nodename!=null){
    			ChannelRouteVO channelnode=new ChannelRouteVO(channelroute_selected.getRouteid(), channelroute_selected.getRoutename(),data.getExtras().getString("nodeid"), data.getExtras().getString("nodename"));
            	data.putExtra("channelnode",channelnode);
            	setResult(2, data);
    			finish();
    		}
        }
    }
}
