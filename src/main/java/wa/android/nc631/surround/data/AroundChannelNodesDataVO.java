/*
 * Holds the list of nearby channel nodes and the total count reported by the server, both filled
 * from a raw response map by setAttributes. That method reads the count first, then turns at most
 * MAX_SIZE list entries into AroundChannelNodeVO objects. It sets isOverSize when entries had to
 * be dropped.
 */
package wa.android.nc631.surround.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class AroundChannelNodesDataVO extends ValueObject{
	
	private static final String TAG = AroundChannelNodesDataVO.class.getSimpleName();
	
	public static final int MAX_SIZE=15;
	
	private boolean isOverSize=false;
	
	public boolean isOverSize() {
		return isOverSize;
	}
	public void setOverSize(boolean isOverSize) {
		this.isOverSize = isOverSize;
	}
	private String totalcount; 
	private List<AroundChannelNodeVO> aroundchannelnodelist;

	public String getTotalcount()
	{
		return totalcount;
	}
	
	
	public void setTotalcount(String totalcount)
	{
		this.totalcount=totalcount;
	}

	public List<AroundChannelNodeVO> getAroundchannelnodelist()
	{
		return aroundchannelnodelist;
	}
	
	public void setAroundchannelnodelist(
			List<AroundChannelNodeVO> aroundchannelnodelist)
	{
		this.aroundchannelnodelist=aroundchannelnodelist;
		
	}
	public void setAttributes(Map mapvalue)
	{
		if (mapvalue==null) 
			return;
		
		// Reads the key spelled "totlecount", the same name the provider sends, and stores the
		// value as a raw string.
		setTotalcount( getMapStringValue(mapvalue, "totlecount"));
		List aroundchannelnodelist = (List)mapvalue.get("aroundchannelnodelist");
		// A missing list returns here, so the list from an earlier call stays in place while the
		// count has already been replaced.
		if (aroundchannelnodelist==null) 
			return;
		// 最多只保留MAX_SIZE条，超出时标记isOverSize
		int size = aroundchannelnodelist.size();
		// Example: 20 entries give size 15 and set isOverSize; exactly 15 entries leave the flag
		// as it was. The flag is never set back to false here.
		if (size>MAX_SIZE) {
			isOverSize=true;
			size = MAX_SIZE;
		}
		this.aroundchannelnodelist = new ArrayList<AroundChannelNodeVO>(size);
		for (int i = 0; i < size; i++) 
		{
			Map tmp = (Map) aroundchannelnodelist.get(i);
			AroundChannelNodeVO vo = new AroundChannelNodeVO();
			vo.setAttributes(tmp);
			this.aroundchannelnodelist.add(vo);
		}
	}
}
