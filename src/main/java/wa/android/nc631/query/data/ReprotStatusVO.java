/*
 * Reads a flag string and a list of RFItemVO items from one map; each item map supplies its
 * itemname, itemvalue and url to the matching RFItemVO setters.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReprotStatusVO
{

    private String ishavanewrf;

    public String getIshavanewrf()
    {

        return ishavanewrf;
    }

    public void setIshavanewrf(String ishavanewrf)
    {

        this.ishavanewrf = ishavanewrf;
    }

    public void setAttributes(Map mapvalue)
    {

        if (mapvalue != null)
        {
            ishavanewrf = (String) mapvalue.get("ishavanewrf");

            // The list is reset before the key check, so with no "rfitemlist" the early return
            // leaves an empty list, and entries are added to this new list rather than to any list
            // set earlier.
            rfitemlist = new ArrayList<RFItemVO>();
            List<Map> rfitemlistmap = (List<Map>) mapvalue.get("rfitemlist");
            if (rfitemlistmap == null)
            {
                return;
            }
            for (Map frItemMap : rfitemlistmap)
            {
                RFItemVO rFItemVO = new RFItemVO();
                rFItemVO.setItemname((String) frItemMap.get("itemname"));
                rFItemVO.setItemvalue((String) frItemMap.get("itemvalue"));
                rFItemVO.setUrl((String) frItemMap.get("url"));

                rfitemlist.add(rFItemVO);
            }
        }
    }

    private List<RFItemVO> rfitemlist;

    public List<RFItemVO> getRfitemlist()
    {

        return rfitemlist;
    }

    public void setRfitemlist(List<RFItemVO> rfitemlist)
    {

        this.rfitemlist = rfitemlist;
    }

}
