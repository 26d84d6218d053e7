/*
 * Shows ActivityRegisVO records as list rows with a text label, an optional red highlight and a
 * checkbox driven by a position-keyed selection map. The map is static, so all instances share it,
 * and each constructor call replaces it with a map holding false for positions 0 to size-1.
 * getView inflates a fresh row each time and builds the label from the bill number and title,
 * adding the customer name in "shop" mode. It then colours the label red when the role stored in
 * shared preferences matches and the sign-in or inspection time is filled.
 */
package wa.android.nc631.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ActivityRegisVO;

public class SearchRegisListAdapter extends BaseAdapter{
    public static final int SEARCH_CHANNEL_NODELIST_ADAPTER = 11;

    private List<ActivityRegisVO> channelNodeList = new ArrayList<ActivityRegisVO>();
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private String persontype;
    private String mByWhat;
    
    //该hashMap为用来存放所有checkbox的选中状态
	@SuppressLint("UseSparseArrays")
    private static HashMap<Integer, Boolean> isSelected;

    @SuppressLint("UseSparseArrays")
    public SearchRegisListAdapter(Context context, List<ActivityRegisVO> channelNodeList, Handler handler, String persontype, String bywhat) {
        this.context = context;
        this.handler = handler;
        this.persontype = persontype;
        inflater = LayoutInflater.from(context);
        this.channelNodeList= channelNodeList;
        mByWhat = bywhat;
        //为checkbox默认选中状态的集合初始化值
        isSelected = new HashMap<Integer, Boolean>();
        // Must follow the list assignment, since the map is sized from that list; a list of 3
        // yields keys 0, 1 and 2, all false.
        initDate();
    }

    public void initDate(){
        for(int i=0; i<channelNodeList.size();i++) {
            getIsSelected().put(i,false);
        }
    }

    /**
     * Sets every existing key to false without adding or removing keys.
     */
    public static void setIsSelectedFalse(){
        for (Integer key : isSelected.keySet()) {
            isSelected.put(key, false);
        }
    }

    @Override
    public int getCount() {
        return channelNodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return channelNodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so no text colour or visibility carries over from an earlier
        // row.
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_activity_searchactivitynode_listitem, null);
        ActivityRegisVO channelNode = new ActivityRegisVO();
        channelNode = channelNodeList.get(position);

        viewHolder.channelNodeView = (TextView) view.findViewById(R.id.searchChannelNode_channelnode);
        viewHolder.image = (ImageView)view.findViewById(R.id.searchChannelNode_image);
        viewHolder.cb = (CheckBox)view.findViewById(R.id.item_cb);
        viewHolder.nodeItemAreaLayout = (RelativeLayout)view.findViewById(R.id.searchChannelNode_nodeItemAreaLayout);
        viewHolder.topline = (TextView)view.findViewById(R.id.topline);
// The test ignores case and needs a non-null mByWhat. With bill A1, customer C and title T the
// label is "A1 C T", otherwise it is "A1 T", and null parts print as "null".
if (mByWhat.equalsIgnoreCase("shop")) {
		viewHolder.channelNodeView.setText(
				new StringBuilder(String.valueOf(channelNode.getId())).append(" ")
						.append(channelNode.getCustomname()).append(" ")
						.append(channelNode.getTitle_r()).toString());
	} else {
		viewHolder.channelNodeView.setText(
				new StringBuilder(String.valueOf(channelNode.getId())).append(" ")
						.append(channelNode.getTitle_r()).toString());
	}

        // 判断是否填写督查结果或者是是否签字
        SharedPreferences preferences2 = context.getSharedPreferences("persontype", Activity.MODE_PRIVATE);
        // Re-read for every row, overwriting the constructor's value. A missing key gives an empty
        // string, which matches no branch and keeps the default colour.
        persontype = preferences2.getString("persontype", "");

        if (persontype.equals("督查APP")) {
            // Inspector role: red once the sign-in time is present and the inspection time is
            // present and non-empty.
            if ((channelNode.getQzsj()!=null)&&(channelNode.getDcsj()!=null)&&(!channelNode.getDcsj().equals(""))) {
                viewHolder.channelNodeView.setTextColor(Color.RED);
            }
        }else if (persontype.equals("业务员APP") || persontype.equals("经销商业务员APP")) {
            if ((channelNode.getQzsj()!=null)&&(!channelNode.getQzsj().equals(""))) {
                viewHolder.channelNodeView.setTextColor(Color.RED);
            }
        }

        viewHolder.nodeItemAreaLayout.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
        if(position == 0){
            viewHolder.topline.setVisibility(View.VISIBLE);
        }else {
            viewHolder.topline.setVisibility(View.INVISIBLE);
        }//设置checkbox框的状态
        viewHolder.cb.setChecked(getIsSelected().get(position));

        //设置checkbox框的显示与隐藏
        if(getIsSelected().get(position)){
            viewHolder.cb.setVisibility(View.VISIBLE);
        }else {
            viewHolder.cb.setVisibility(View.GONE);
        }
        view.setTag(viewHolder);
        Log.i("getView", position+"");
        return view;
    }

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		SearchRegisListAdapter.isSelected = isSelected;
	}

	public class ViewHolder {
        public TextView channelNodeView;
        public ImageView image;
        public RelativeLayout  nodeItemAreaLayout;
        public TextView topline;
        public CheckBox cb;
    }
}
