package wa.android.nc631.query.data;

/**
 * One report entry of the query menu: its name, its kind (itemvalue) and the report URL.
 */
public class RFItemVO
{
    private String itemname;

    private String itemvalue;

    private String url;

    public void setItemname(String itemname)
    {
        this.itemname = itemname;
    }

    public String getItemvalue()
    {
        return itemvalue;
    }

    public void setItemvalue(String itemvalue)
    {
        this.itemvalue = itemvalue;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
