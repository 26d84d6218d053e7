/*
 * Holds the plan, actual and target counts, a rate and a count as Strings, plus a list of NodeVO
 * rows, all filled from one map by setAttributes. Each map under "node" becomes a NodeVO through
 * NodeVO.setAttributes, in input order. Nothing here computes the rate from the counts; it is
 * stored as received.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReachedRateAnalysisVO
{
    private String plancount;
    
    public void setPlancount(String plancount)
    {
        this.plancount = plancount;
    }
    
    public String getPlancount()
    {
        return plancount;
    }

    private String actualcount;
    
    public void setActualcount(String actualcount)
    {
        this.actualcount = actualcount;
    }
    
    public String getActualcount()
    {
        return actualcount;
    }

    private String targetcount;
    
    public void setTargetcount(String targetcount)
    {
        this.targetcount = targetcount;
    }
    
    public String getTargetcount()
    {
        return targetcount;
    }

    private String rate;
    
    public void setRate(String rate)
    {
        this.rate = rate;
    }
    
    public String getRate()
    {
        return rate;
    }
    
    private String count;
	

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	private List<NodeVO> nodelist;
    
    public void setNodelist(List<NodeVO> nodelist)
    {
        this.nodelist = nodelist;
    }
    
    public List<NodeVO> getNodelist()
    {
        return nodelist;
    }

    
    public void setAttributes(Map mapvalue)
    {
        if(mapvalue!=null)
        {
            // Each scalar is cast to String, so a non-String value throws ClassCastException; an
            // absent key sets its field to null.
            plancount = (String)mapvalue.get("plancount");
            actualcount = (String)mapvalue.get("actualcount");
            targetcount = (String)mapvalue.get("targetcount");
            rate = (String)mapvalue.get("rate");
            count = (String)mapvalue.get("count");
            List<Map<String,String>> list=(List<Map<String,String>>)mapvalue.get("node");
            // Without a "node" key, nodelist keeps its earlier value, which is null on a fresh
            // object.
            if(list!=null)
            {
                nodelist = new ArrayList<NodeVO>();
                for(Map<String,String> map:list)
                {
                    NodeVO vo=new NodeVO();
                    vo.setAttributes(map);
                    nodelist.add(vo);
                }
            }
            
        }
    }
}
