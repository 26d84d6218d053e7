/*
 * Feeds an expandable list from a list of MessageGroupVO. Each group is a header row showing its
 * name, and each child is one MessageVO drawn as a message row. Group and child views are recycled
 * by storing a holder as a tag keyed on a resource id. A recycled view built from another layout
 * lacks that tag, so it is inflated fresh instead.
 */
package wa.android.nc631.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.data.MessageGroupVO;
import wa.android.nc631.message.data.MessageVO;

public class MessageListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Every override indexes this list by groupPosition. It must not be null, since getGroupCount
	 * calls size on it.
	 */
	private List<MessageGroupVO> messageGroupList;


	public MessageListAdapter(Context context, List<MessageGroupVO> messageGroupList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.messageGroupList = messageGroupList;
	}

	@Override
	public int getGroupCount() {
		return messageGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group, or a group with no message list, counts as zero children, so only its
		// header shows.
		if(messageGroupList.get(groupPosition)!=null){
			List<MessageVO> lisem = messageGroupList.get(groupPosition).getMessage();
			if(lisem!=null){
				return lisem.size();
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's name string, not the MessageGroupVO itself.
		return messageGroupList.get(groupPosition).getName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return messageGroupList.get(groupPosition).getMessage().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are plain positions, which shift when the list changes, so ids are
		// reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView groupTitle = null;

		// A view without a title tag is not a group row. A new group row is inflated, and its
		// title view is cached as the tag so later calls skip findViewById.
		if (convertView == null || convertView.getTag(R.id.view_group_title) == null) {
			convertView = layoutInflater.inflate(R.layout.layout_grptitle_single_child, null);
			groupTitle = (TextView) convertView.findViewById(R.id.view_group_title);
			convertView.setTag(R.id.view_group_title, groupTitle);
		} else {
			groupTitle = (TextView) convertView.getTag(R.id.view_group_title);
		}

		groupTitle.setText(messageGroupList.get(groupPosition).getName());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MessageGroupVO groupData = messageGroupList.get(groupPosition);
		ChildViewHolder viewHolder;

		// Uses the same tag check as getGroupView, keyed on the item layout id. The holder caches
		// the row's subviews so the lookups run only when a row is first inflated.
		if (convertView == null || convertView.getTag(R.layout.msgmainlist_item) == null) {
			viewHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.msgmainlist_item, null);
			viewHolder.isreadImageView=(ImageView) convertView.findViewById(R.id.isread);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.messagemainlist_item_titleTextView);
			viewHolder.senderNameTextView = (TextView) convertView.findViewById(R.id.messagemainlist_item_nameTextView);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.messagemianlist_item_datetimeTextView);
			viewHolder.typeTextView=(TextView) convertView.findViewById(R.id.messagemainlist_item_typeTextView);
			viewHolder.panel = convertView.findViewById(wa.android.salesorder.R.id.messagemainlist_item_panel);
			viewHolder.divider = convertView.findViewById(R.id.child_divider);
			convertView.setTag(R.layout.msgmainlist_item, viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag(R.layout.msgmainlist_item);
		}
		// "N" shows the unread icon and "Y" the read icon. Any other non-null value shows the icon
		// with whatever image the row last had. Null hides the icon.
		String isread = groupData.getMessage().get(childPosition).getIsread();
		if(isread!=null)
		{
			viewHolder.isreadImageView.setVisibility(View.VISIBLE);
			if("N".equals(isread)){
				 viewHolder.isreadImageView.setImageResource(R.drawable.unread);
			}
			else if("Y".equals(isread)){
				viewHolder.isreadImageView.setImageResource(R.drawable.readed);
			}
		}
		else{
			viewHolder.isreadImageView.setVisibility(View.GONE);
		}
		
			String title = groupData.getMessage().get(childPosition).getTitle();
			viewHolder.titleTextView.setText(title);
			viewHolder.typeTextView.setText(groupData.getMessage().get(childPosition).getTypename());
			viewHolder.senderNameTextView.setText(groupData.getMessage().get(childPosition).getSender());
			// When the sender is null but a receptor is set, the receptor's name replaces the
			// sender's in the name field.
			if(groupData.getMessage().get(childPosition).getSender() ==null&&
					groupData.getMessage().get(childPosition).getReceptor()!=null){
				viewHolder.senderNameTextView.setText(groupData.getMessage().get(childPosition).getReceptor());
			}
			viewHolder.dateTextView.setText(groupData.getMessage().get(childPosition).getDate());

		// The divider is hidden under the last child, so no line closes a group.
		if (isLastChild) {
			// if child is last child of the group.
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			// if child has next sibling child
			viewHolder.divider.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every message row can be clicked.
		return true;
	}


	private class ChildViewHolder {
		ImageView isreadImageView;
		TextView titleTextView;
		TextView senderNameTextView;
		TextView dateTextView;
		TextView typeTextView;
		View panel;
		View divider;
	}
}
