/*
 * Builds the home board's tiles for a list view. Each element of funlist is cast to FuncVO and
 * turned into a new MainboardUnitView. Its picture and description are picked by the element's
 * code, or by its name for the last two cases, which are compared with localized strings. Only the
 * M12 tile gets an add-click handler; it opens the channel apply form for a new record. The public
 * count field is read only for the M1003 tile, so after a caller changes it the list must be
 * redrawn for the tile to show the new value.
 */
package wa.android.nc631.mainboard;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.activity.NewOrEditChannelApplyFromActivity;
import wa.android.nc631.view.MainboardUnitView;

public class MainBoardListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list; every element must be a FuncVO, or getView throws ClassCastException at the cast.
     */
    private List funlist;
    /**
     * Starts at -1 until a caller sets it, and is passed as is to setCountBtn on each redraw of
     * the M1003 tile.
     */
    public int count = -1;

    public MainBoardListAdapter(Context context, List funlist) {
        this.context = context;
        this.funlist = funlist;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the number of rows.
        return funlist.size();
    }

    @Override
    public Object getItem(int position) {
        return funlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FuncVO funinfo = (FuncVO) funlist.get(position);
        String desc = "";
        // A fresh view is built on every call and convertView is ignored, so rows are never
        // recycled.
        MainboardUnitView uv = new MainboardUnitView(context, funinfo.getName(), desc, null);
        // The constant goes first in equals, so a null code falls through to the later branches
        // without a NullPointerException.
        if ("M12".equals(funinfo.getCode())) {
            uv.setOnAddClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The FunInfoVO is built at click time from the captured final funinfo, not
                    // when the row is drawn.
                    intent.putExtra("funinfo", FunInfoVO.getFunInfoVO(funinfo, context));
                    // False marks the form as a new application rather than an edit.
                    intent.putExtra("isedit", false);
                    // The title joins two strings, the "apply new" text and then the channel node
                    // text.
                    intent.putExtra("titleStr", context.getString(R.string.apply_new) + context.getString(R.string.Channelnode));
                    intent.putExtra("createtype", "ChannelForm");
                    intent.setClass(context, NewOrEditChannelApplyFromActivity.class);
                    context.startActivity(intent);
                }
            });
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_channeltable));
            uv.setDes(context.getString(R.string.channelaplystr));
        } else if ("CH110202".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(wa.android.salesorder.R.drawable.home_menu_ic_schedule));
            uv.setDes(context.getString(R.string.schedulestr));
        } else if ("M11".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(wa.android.salesorder.R.drawable.home_menu_ic_massage));
            uv.setDes(context.getString(R.string.messagestr));
        } else if ("M13".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_query));
            uv.setDes(context.getString(R.string.querystr));
        } else if ("M03".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(wa.android.salesorder.R.drawable.home_menu_ic_setting));
            uv.setDes(context.getString(R.string.settingstr));
        } else if ("M14".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_channel));
            uv.setDes(context.getString(R.string.channelstr));
        } else if ("M17".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_attendance_setting_android));
            uv.setDes(context.getString(R.string.attendancestr));
        } else if ("M18".equals(funinfo.getCode())) {
            // M18 uses the same icon and description as M14.
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_channel));
            uv.setDes(context.getString(R.string.channelstr));
        } else if ("M1001".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_order));
            uv.setDes(context.getString(R.string.orderstr));
        } else if ("M1002".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_order_inquiry));
            uv.setDes(context.getString(R.string.ordersearchstr));
        } else if ("M1003".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_goods_confirm));
            uv.setDes(context.getString(R.string.orderSureStr));
            // Only this tile shows the count.
            uv.setCountBtn(count);
        } else if ("M1004".equals(funinfo.getCode())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.home_menu_ic_visiting));
            uv.setDes(context.getString(R.string.temporary_visit));
        } else if (context.getString(R.string.regis).equals(funinfo.getName())) {
            uv.setPic(context.getResources().getDrawable(R.drawable.map_ic_location_refresh));
            uv.setDes(context.getString(R.string.regisstr));
        } else if (context.getString(R.string.check).equals(funinfo.getName())) {
            uv.setPic(context.getResources().getDrawable(wa.android.common.R.drawable.set_ic_modifylink));
            uv.setDes(context.getString(R.string.checkstr));
        }
        return uv;
    }
}
