/*
 * Holds the state buttons for ChannelObjectListActivity, the selected one and their display
 * labels. setStates stores the list and clears the cached labels, and getNames rebuilds them
 * lazily on the next call. setState(index) picks a button from that list, so setStates must come
 * first. The two channel-node labels are read from the activity's string resources when the object
 * is built.
 */
package wa.android.nc631.channel.ehp.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.activity.ChannelObjectListActivity;

public class ButtonGroupStateVO {
	private static final String TAG = "ButtonGroupStateVO";
	/**
	 * Shared empty button returned by getState before any selection, so callers get empty strings
	 * instead of null.
	 */
	private static ButtonStateVO EMPT = new ButtonStateVO();

	static {
		EMPT.setName("");
		EMPT.setNum("");
		EMPT.setState("");
	}

	private ArrayList<String> names;
	private ButtonStateVO state;
	private List<ButtonStateVO> states;
	// 上拉状态，上拉为true，下拉为false，默认下拉
	private boolean up = false;

	private int nowIndex = 0;

	private ChannelObjectListActivity context;
	private String myChannelNode;
	private String pendingReviewChannelNode;

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

	public ButtonGroupStateVO(ChannelObjectListActivity channelObjectListActivity) {
		context = channelObjectListActivity;
		myChannelNode = context.getResources().getString(R.string.myChannelNode);
		pendingReviewChannelNode = context.getResources().getString(R.string.pendingReviewChannelNode);
	}

	public ChannelObjectListActivity getContext() {
		return context;
	}

	public void setContext(ChannelObjectListActivity context) {
		this.context = context;
	}


	/**
	 * 我的网点
	 */
	public String getMyChannelNode() {
		return myChannelNode;
	}

	/**
	 * 我的网点
	 */
	public void setMyChannelNode(String myChannelNode) {
		this.myChannelNode = myChannelNode;
	}

	/**
	 * 待审核网点申请
	 */
	public String getPendingReviewChannelNode() {
		return pendingReviewChannelNode;
	}

	/**
	 * 待审核网点申请
	 */
	public void setPendingReviewChannelNode(String pendingReviewChannelNode) {
		this.pendingReviewChannelNode = pendingReviewChannelNode;
	}



	public ButtonStateVO getState() {
		return state != null ? state : EMPT;
	}

	public void setState(int index) {
		// Throws if states is null or index is outside 0 to size-1; nowIndex is only updated after
		// a successful lookup.
		state = states.get(index);
		this.nowIndex = index;
	}

	public ArrayList<String> getNames() {
		if (names == null) {
			names = new ArrayList<String>(states == null ? 0 : states.size());
			if (states != null) {
				for (ButtonStateVO s : states) {
					// Entries with these two codes get fixed labels instead of the server name;
					// every other entry uses its name, so labels stay in the same order as states.
					if ("CHNL_APPLY_BILL_1".equals(s.getState())) {
						names.add("待审核网点申请单");
					} else if ("CHNL_APPLY_BILL_2".equals(s.getState())) {
						names.add("已审核网点申请单");
					} else {
						names.add(s.getName());
					}
				}
			}
		}
		return names;
	}

	public List<ButtonStateVO> getStates() {
		return states;
	}

	public void setStates(List<ButtonStateVO> states) {
		this.states = states;
		names = null;
	}

	public int getNowIndex() {
		return nowIndex;
	}

}
