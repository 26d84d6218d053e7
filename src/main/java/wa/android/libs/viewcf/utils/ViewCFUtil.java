/*
 * Builds Android detail-form screens from form data. Header groups become titled WAGroupView
 * panels of name/value rows, and body rows become either numbered clickable summary rows or
 * expanded child rows. createAllBy stacks all of these in one WAPanelView inside a ScrollView. A
 * row tap goes through OnItemClickListener, which remembers the item list bound to each view;
 * ItemOnClickListener then acts on the second item's mode and value, and
 * ItemWithAttachOnClickListener also passes split attachment values to a subclass. Item lists are
 * read as label at index 0 and value at index 1.
 */
package wa.android.libs.viewcf.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.Body;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.Group;
import wa.android.libs.commonform.data.HeaderVO;
import wa.android.libs.commonform.data.ItemVO;
import wa.android.libs.commonform.data.RowVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.view.NameValueView;
import wa.android.libs.commonform.view.WARow4ItemWithArrow;
import wa.android.libs.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.row4itemview.WARow4Item;

public class ViewCFUtil {
	/**
	 * Only static members are used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private ViewCFUtil() {
	}

	public static interface SpecialViewCreater {
	    public View createView(RowVO row);
	}

	/**
	 * One instance can serve many rows: the map ties each view to its own item list, and onClick
	 * looks up the clicked view's list, stores it in items for subclasses, then calls the
	 * two-argument onClick. A view that was never bound yields null items.
	 */
	public static abstract class OnItemClickListener implements View.OnClickListener{
	    
		private Map<View, List<ItemVO>> map = new HashMap<View, List<ItemVO>>();
		
		protected List<ItemVO> items;
		
		/**
		 * Binding the same view again replaces its earlier list.
		 */
		final void setItems(View v, List<ItemVO> items){
			map.put(v, items);
		}

		@Override
		public final void onClick(View v) {
			items = map.get(v);
			onClick(v, items);
		}

		public abstract void onClick(View v, List<ItemVO> items);
	}
	
	public static class ItemOnClickListener extends OnItemClickListener {
	
		/**
		 * The mode comes from the second item unless that mode is null or empty; then the first
		 * item's mode is used. For example, item0 "link" and item1 "" give "link". Any exception,
		 * such as a list shorter than two, is caught and printed, so the tap does nothing.
		 */
		private void start(Context mContext) {
			try {
			
				String type1 = items.get(0).getMode();
				String type2 = items.get(1).getMode();
				String type = null;
				if(type2 == null || type2.equals("")){
					type = type1;
				}
				else{
					type = type2;
				}
			    
			    String value = items.get(1).getValue().get(0);

				start(mContext, type, value);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
		
		/**
		 * A null or empty value does nothing. Past that check, type is dereferenced, so a null
		 * type with a non-empty value throws.
		 */
		protected void start(Context mContext, String type ,String value) {
			Intent i = new Intent();
	        i.putExtra("type", type);
	        final String url = value;
	        if (url != null && !url.equals("")) {
	        	if(type.equals("link")){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final Context context = mContext ;
					builder.setTitle(url);
					builder.setPositiveButton("打开网址", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							// The stock browser activity is tried first. If it is absent, clearing
							// the component lets the system choose any ACTION_VIEW handler.
							// NEW_TASK allows starting from a non-Activity context.
							it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								context.startActivity(it);
							} catch (ActivityNotFoundException e) {
								it.setComponent(null);
								try {
									context.startActivity(it);
								} catch (ActivityNotFoundException e2) {
									e2.printStackTrace();
								}
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
	            }else if(type.equals("email")){
	            	Context context = mContext ;
	            	OnIconClickedActions.onMailIconClicked(context, url);
	            }else if(type.equals("phone")){
	            	Context context = mContext ;
	            	OnIconClickedActions.onMobileIconClicked(context, url);
	            }
	        }
		}

		/**
		 * This is final so subclasses customize start(Context, String, String) instead. The items
		 * argument is not needed because onClick(View) has already set the field.
		 */
		@Override
		public final void onClick(View v, List<ItemVO> items) {
			start(v.getContext());
		}
	}

	public static abstract class ItemWithAttachOnClickListener extends ItemOnClickListener{

		/**
		 * The base behavior runs first. Then a pic, file or filefield value containing '+' is
		 * split and passed on. For example, "a.jpg+x9" gives two parts and triggers onAttachClick,
		 * while a value without '+' gives one part and no callback.
		 */
		@Override
		protected final void start(Context mContext, String type, String value) {
			super.start(mContext, type, value);
			if(("pic".equals(type) || "file".equals(type) || "filefield".equals(type)) && value != null){
				String[] values = value.split("\\+");
				if(values.length > 1){
					onAttachClick(type, values);
				}
			}
		}
		protected abstract void onAttachClick(String type, String[] values);
	}   
	
	/**
	 * Maps each item id to its first value across groups with a non-null id. Items with a null id
	 * are skipped, and a repeated id keeps the later value. A null header or group list returns
	 * null.
	 */
	public static HashMap<String, String> getKVfromHeader(HeaderVO header) {
        if (header == null) {
            return null;
        }
        List<Group> listgroup = header.getListgroup();
        HashMap<String, String> element = new HashMap<String, String>();
        if (listgroup != null) {
            for (Group group : listgroup) {
                if (group.getGroupid() != null) {

                    List<RowVO> listrow = group.getRow();
                    if (listrow != null && listrow.size() > 0) {
                        for (RowVO row : listrow) {
                            for (ItemVO item : row.getItem()) {
                                if(item.getId() != null){
                                	element.put(item.getId(), item.getValue().get(0));
                                }
                            }
                        }
                    }

                }
            }
        } else {
            return null;
        }

        return element;
    }

	/**
	 * Builds one titled panel per group with a non-null id and one NameValueView per row, binding
	 * the same listener to every row. A null header or group list returns null, which createAllBy
	 * checks for.
	 */
	public static ArrayList<WAGroupView> processHeader(Context mContext, HeaderVO header, OnItemClickListener listener) {
		if (header == null) {
			return null;
		}
		List<Group> listgroup = header.getListgroup();
		ArrayList<WAGroupView> viewlist = new ArrayList<WAGroupView>();
		if (listgroup != null) {
			for (Group group : listgroup) {
				if (group.getGroupid() != null) {

					WAGroupView groupview = new WAGroupView(mContext);
					setHeaderGroupViewTitle(mContext, group.getGroupname(),
							groupview);

					List<RowVO> listrow = group.getRow();
					if (listrow != null && listrow.size() > 0) {
						for (RowVO row : listrow) {

							NameValueView rowview = new NameValueView(mContext);
							processItemType(rowview, row, listener);

							groupview.addRow(rowview);
						}
					}
					viewlist.add(groupview);

				}
			}
		} else {
			return null;
		}

		return viewlist;
	}
	
	/**
	 * A null row list gives an empty result. At 50 or more rows a toast is shown and only the
	 * first 50 are built.
	 */
	public static ArrayList<WAGroupView> processBody(Context mContext,
			Body body, String style, ChildOnClickListener listener) {

		List<RowVO> listrow = body.getBody();
		ArrayList<WAGroupView> viewlist = new ArrayList<WAGroupView>();
		if (listrow != null) {
			if(listrow.size()>=50){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.moretoPC), Toast.LENGTH_SHORT).show();
			}
			// Style "1", or style "3" with fewer than 3 rows, expands children into name/value
			// rows; any other style builds numbered summary rows. For example, style "3" with 2
			// rows expands.
			boolean zhankai = true;
	        if ("1".equals(style) || ("3".equals(style) && listrow.size() < 3 )) {
	        	zhankai = false;
	        }
			for (int i = 0; i < listrow.size(); i++) {
				if(i == 50){
					break;
				}
				RowVO row = listrow.get(i);
				
				// Rows without children are skipped but still use up an index. Only index 0 gets
				// the title, so a childless first row means no title appears.
				List<ChildRowVO> child = row.getChild();
				if (child == null) {
					continue;
				}
				WAGroupView groupview = new WAGroupView(mContext);
				// 添加标题
				if(i == 0){
					// The title shows the total row count, so 60 rows read "(60)" even though only
					// 50 are built.
					setHeaderGroupViewTitle(mContext, new StringBuilder(String.valueOf(mContext.getString(R.string.detail))).append("(").append(listrow.size()).append(")").toString(), groupview);
				}
				if(zhankai){
					processNewRowStyle(groupview, row, mContext, i, listener);
				}else{
					
					for(ChildRowVO rowvo : child){
						NameValueView childview = new NameValueView(mContext);
						try {
							// A null listener makes processItemTypeB create a default
							// ItemOnClickListener. A malformed child is caught and still added, so
							// the remaining children are still built.
							processItemTypeB(childview, rowvo.getItem(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						groupview.addRow(childview);
					}
				}

				viewlist.add(groupview);
			}
			return viewlist;
		}
		return viewlist;
	}

	private static void setHeaderGroupViewTitle(Context mContext, String group, WAGroupView groupview) {
		// Margins of 8, 4, 16 and 0 dp are converted to pixels; density 2 gives 16, 8, 32 and 0.
		// The cast requires the title view to sit in a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupview.getTitleView().getLayoutParams();
		lp.setMargins((int)(8*mContext.getResources().getDisplayMetrics().density),
				(int)(4*mContext.getResources().getDisplayMetrics().density),
				(int)(16*mContext.getResources().getDisplayMetrics().density),
				0);
		groupview.setTitle(group);
	}

	/**
	 * Adds a numbered, clickable summary row; the shown number is min + 1.
	 */
	public static void processNewRowStyle(WAGroupView groupview, RowVO rowvo,
			Context mContext,int min ,ChildOnClickListener listener) {
	    
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber newrow =  new WARow4ItemWithArrowAndLineNumber(mContext);
		String style = rowvo.getStyle();
		// An empty style falls back to "2". A non-numeric style throws NumberFormatException.
		if(TextUtils.isEmpty(style))	style = "2";
		newrow.setValuesForStyle(Integer.parseInt(style), bodyHeaderData);
		
        final List<ChildRowVO> childlist = rowvo.getChild();
		
		newrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onChildClick(childlist);
			}
		});
		newrow.setNum(new StringBuilder(String.valueOf(min + 1)).append(".").toString());
		groupview.addRow(newrow);
	}

	@Deprecated
	public static void processBody2RowStyle(Context mContext,
			WAGroupView groupview, String rowStyle, RowVO e,
			final ChildOnClickListener listener) {

		// A null rowStyle adds nothing. Styles "1" to "6" decide which of the four left slots take
		// items 0 to 3; for example, "5" puts item0 in slot 1, item1 in slot 3 and item2 in slot
		// 4. An unknown style still adds a clickable row with its left view unset.
		if (rowStyle != null) {
			WARow4ItemWithArrow childview = new WARow4ItemWithArrow(mContext);
			WARow4Item leftview = childview.getLeftView();
			// 布局1模式 控制显示
			if (rowStyle != null && "1".equals(rowStyle)) {
				leftview.setValue(e.getItem().get(0).getValue().get(0),null,null,null);
				
			}else if(rowStyle != null && "2".equals(rowStyle)){
				leftview.setValue(e.getItem().get(0).getValue().get(0),e.getItem().get(1).getValue().get(0),null,null);
			}else if(rowStyle != null && "3".equals(rowStyle)){
				leftview.setValue(e.getItem().get(0).getValue().get(0),null,e.getItem().get(1).getValue().get(0),null);
			}else if(rowStyle != null && "4".equals(rowStyle)){
				leftview.setValue(e.getItem().get(0).getValue().get(0),e.getItem().get(1).getValue().get(0),e.getItem().get(2).getValue().get(0),null);
			}else if(rowStyle != null && "5".equals(rowStyle)){
				leftview.setValue(e.getItem().get(0).getValue().get(0),null,e.getItem().get(1).getValue().get(0),e.getItem().get(2).getValue().get(0));
			}else if(rowStyle != null && "6".equals(rowStyle)){
				leftview.setValue(e.getItem().get(0).getValue().get(0),e.getItem().get(1).getValue().get(0),e.getItem().get(2).getValue().get(0),e.getItem().get(3).getValue().get(0));
			}
			final List<ChildRowVO> childlist = e.getChild();
			childview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onChildClick(childlist);
				}
			});
			groupview.addRow(childview);
		}
	}

	public static interface ChildOnClickListener {

		public void onChildClick(List<ChildRowVO> childList);
	}

	/**
	 * Collects the first value of each item in order, so every item needs a non-empty value list.
	 */
	private static List<String> getListData(RowVO e) {
		List<String> bodyHeaderData = new ArrayList<String>();
		for(int j = 0 ; j < e.getItem().size() ; j++){
			bodyHeaderData.add(e.getItem().get(j).getValue().get(0));
		}
		return bodyHeaderData;
	}

	/**
	 * A row whose item list is null gets no content or listener.
	 */
	public static void processItemType(NameValueView rowview, RowVO e, OnItemClickListener listener2) {
		List<ItemVO> list = e.getItem();
		if (list != null) {
			processItemTypeB(rowview, list, listener2);
		}
	}

	/**
	 * The mode and value come from the second item. Email, phone and link values are underlined in
	 * blue (63, 160, 255).
	 */
	public static void processItemTypeB(NameValueView rowview,
			List<ItemVO> listItem, OnItemClickListener listener2) {

		if (listItem != null) {
		    if (listener2 == null)
                listener2 = new ViewCFUtil.ItemOnClickListener();
			listener2.setItems(rowview, listItem);
			String type = listItem.get(1).getMode();
			String mess = listItem.get(1).getValue().get(0);
			int color = Color.rgb(63, 160, 255);
			if ("email".equals(type)) {
				TextView tv = rowview.getSizeTextView();
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv.setTextColor(color);
			} else if ("phone".equals(type)) {
				TextView tv = rowview.getSizeTextView();
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv.setTextColor(color);
			} else if ("link".equals(type)) {
				TextView tv = rowview.getSizeTextView();
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv.setTextColor(color);
			} else if ("percent".equals(type)) {
				// A non-empty percent value gets a suffix, so "12" becomes "12%".
				if (!TextUtils.isEmpty(mess)) {
					mess = new StringBuilder(String.valueOf(mess))
							.append("%").toString();
				}
			} else if ("file".equals(type)|| "filefield".equals(type)) {
				// For file modes, the first '+' part is shown, while pic shows the second part:
				// "x.jpg+y" displays "x.jpg" as a file but "y" as a pic. A pic value without '+'
				// is shown whole.
				String[] strings = mess.split("\\+");
				if (strings.length > 0) {
					mess = strings[0];
				}
				rowview.setVisibility(View.VISIBLE);
			} else if("pic".equals(type)){
				String[] strings = mess.split("\\+");
				if (strings.length > 1) {
					mess = strings[1];
				}
				rowview.setVisibility(View.VISIBLE);
			}
			
			String replace = listItem.get(0).getValue().get(0);
			// Two exact label texts are swapped for alternative wording before display.
			if("节点编码".equals(replace))
				replace="网点编码";
			else if("节点名称".equals(replace))
				replace="网点名称";
			
			rowview.setValue(replace, mess);
			
			final String cont = mess;
			// The click listener is always set. The long-press dialog with the full value is added
			// only when the value is non-empty, and it returns true to consume the event.
			rowview.setOnClickListener(listener2);
			if (cont == null || "".equals(cont)) {
				return;
			}
			rowview.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
				        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				        builder.setMessage(cont).show();
					return true;
				}
			});
		}
	}
	
	public static void createAllBy(Context context,ShowFormDataVO formdata,ScrollView detailContentscrollView
            ,OnItemClickListener headListener,ChildOnClickListener bodyliClickListener ){
	    // A ScrollView takes one direct child, so old content is removed before the new panel is
	    // added.
	    if (detailContentscrollView.getChildCount()!=0) {
            detailContentscrollView.removeAllViews() ;
        }
	    WAPanelView detailView = new WAPanelView(context);
        List<HeaderVO> headerlist = formdata.getHeader();
        if (headerlist==null||headerlist.isEmpty()) {
        }else{
            // Only the first header is rendered.
            ArrayList<WAGroupView> headerviewlist = processHeader(context,
            		headerlist.get(0), headListener);
            if (headerviewlist != null) {
                for (WAGroupView e : headerviewlist) {
                    detailView.addGroup(e);
                }
            }
        }
        List<Body> bodylist=formdata.getBodylist() ;
        if (bodylist==null||bodylist.isEmpty()) {
        }else{
            for(Body e:bodylist){
            	if(e == null){
            		continue;
            	}
                // Every non-null body is built with style "1", so its children always expand and
                // the child click listener is attached to none of these rows.
                ArrayList<WAGroupView> bodyviewlist = processBody(context, e,"1",bodyliClickListener);
                for (WAGroupView childgroup : bodyviewlist) {
                    detailView.addGroup(childgroup);
                }
            }
        }
        detailContentscrollView.addView(detailView);
    }

}
