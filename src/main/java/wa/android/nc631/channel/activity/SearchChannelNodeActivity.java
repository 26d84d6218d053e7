/*
 * Reuses the parent's channel node picker screen as a plain node search: it swaps the parent's
 * provider for NodeSearch, shows the results in a paged list and opens a node's detail screen on
 * tap. The parent's requests reach NodeSearch through createProvider, and answers come back
 * through updateChannelRouteList. Pulling the list up repeats the search from row 1, and pulling
 * it down asks for the next page. Search history is stored under its own preferences name.
 */
package wa.android.nc631.channel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.adapter.SearchChannelNodeListAdapter;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.channel.data.ChannelNodeVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.schedule.dataprovider.ChannelRouteProvider;

/**
 * 渠道节点查询：沿用选择渠道节点的搜索界面（搜索历史、分页），只查渠道节点，点击打开节点详情，不返回结果
 */
public class SearchChannelNodeActivity extends SelectChannelNodeActivity {

    private NodeSearch search;
    private WALoadListView resultListView;
    private EditText inputEditText;
    private SearchChannelNodeListAdapter nodeAdapter;
    private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
        title.setText(getString(R.string.channelNodeSearch));
        // 只查节点，不切换路线/节点
        findViewById(R.id.searchChannelNode_menuButton).setVisibility(View.GONE);
        findViewById(R.id.searchChannelNode_menu).setVisibility(View.GONE);

        inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
        resultListView = (WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
        // search.handler is read here, so createProvider must already have set search by this
        // point.
        nodeAdapter = new SearchChannelNodeListAdapter(this, channelNodeList, search.handler);
        resultListView.setAdapter(nodeAdapter);
        resultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            public void onUpRefresh() {
                progressDlg.show();
                search.again(inputEditText.getText().toString().trim());
                // The refresh indicator is closed right after the request is sent, not when its
                // answer arrives.
                resultListView.onRefreshComplete();
            }

            public void onDownRefresh() {
                progressDlg.show();
                search.nextPage(inputEditText.getText().toString().trim());
                resultListView.onRefreshComplete();
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position 0 is the list's header
                if (position < 1 || position > channelNodeList.size()) {
                    return;
                }
                ChannelNodeVO node = channelNodeList.get(position - 1);
                Intent i = new Intent();
                i.putExtra("channelid", node.getChannelid());
                i.putExtra("channelname", node.getChannelnode());
                i.putExtra("ts", node.getTs());
                i.setClass(SearchChannelNodeActivity.this, ChannelNodeDetailActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected ChannelRouteProvider createProvider(Handler handler) {
        search = new NodeSearch(handler);
        return search;
    }

    @Override
    protected void updateChannelRouteList(Map map) {
        ChannelNodeListVO listVO = (ChannelNodeListVO) map.get("channelNodeList");
        // The list is replaced, not appended, and the click listener reads this field, so taps
        // index the newest list.
        channelNodeList = listVO.getChannelNodeList();
        // Paging up stops once the answer says there is no more data.
        resultListView.setCanLoad(!listVO.isNoMoreData());
        nodeAdapter.setList(channelNodeList);
        nodeAdapter.notifyDataSetChanged();
        showResultListView();
    }

    /** the searches keep their own history, apart from the picker's */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Only the name selectchannellist is mapped to searchchannellist; any other name passes
        // through unchanged.
        return super.getSharedPreferences("selectchannellist".equals(name) ? "searchchannellist" : name, mode);
    }

    /**
     * The picker's searches sent as channel node searches. A search from row 1 starts a new list; the
     * next page is added to the rows of the same provider.
     */
    private class NodeSearch extends ChannelRouteProvider {
        private final Handler handler;
        private ChannelNodeProvider nodes;
        /**
         * server and count come from the last searchChannelRoute, and again and nextPage reuse
         * them; nextPage needs that call first, because nodes starts null.
         */
        private String server;
        private String count;
        private int pagenum = 1;

        NodeSearch(Handler handler) {
            super(SearchChannelNodeActivity.this, handler, 100);
            this.handler = handler;
        }

        @Override
        public void searchChannelRoute(String server, String startline, String count, String condition, String type) {
            this.server = server;
            this.count = count;
            pagenum = 1;
            nodes = new ChannelNodeProvider(SearchChannelNodeActivity.this, handler, 100);
            nodes.searchChannelNode(server, startline, count, condition);
        }

        void again(String condition) {
            searchChannelRoute(server, "1", count, condition, "2");
        }

        void nextPage(String condition) {
            // Start rows step by 25 from a page count of 1: the first call asks from row 26 and
            // sets the count to 2, and the next asks from row 51.
            int startline = pagenum * 25 + 1;
            pagenum++;
            nodes.searchChannelNode(server, String.valueOf(startline), count, condition);
        }
    }
}
