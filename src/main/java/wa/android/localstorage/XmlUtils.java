/*
 * Converts a LocalIndexModel to and from XML. getXML reads the document with a pull parser, and
 * writeXML writes the same element tree with a serializer. The tree holds root, appversion,
 * lastdatatime, a classes list of classitem text, and an index of indexdata groups keyed by an id
 * attribute. Each group holds indexitem entries with itemkey, isfinish, matedata (classkey,
 * classtime) and a descdata list of item text. Both methods close the stream they are given, and
 * both turn any failure into a plain Exception with no message or cause.
 */
package wa.android.localstorage;

import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {
	
	
	/**
	 * Keeps one current object per nesting level: start tags create or fill objects, and end tags
	 * attach finished children to their parents. For this to work, root must open before any other
	 * handled tag, and indexitem must enclose matedata and descdata; otherwise the current object
	 * is null and the call fails. Unlisted tags are skipped.
	 */
	public static LocalIndexModel getXML(InputStream is) throws Exception{
		LocalIndexModel indexModel = null;
		Set<String> classes = null;
		Map<String,List<DataItem>> dataList = null;
		DataItem dataItem = null;
		String dataitemkey = null;
		List<DataItem> listDataItems = null;
		MateData mateData = null;
		List<String> descData = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagname = parser.getName();
					if(tagname.equals("root")){
						indexModel = new LocalIndexModel();
					}else if(tagname.equals("appversion")){
						indexModel.setAppSersion(parser.nextText());
					}else if(tagname.equals("lastdatatime")){
						indexModel.setLastDataTime(parser.nextText());
					}else if(tagname.equals("classes")){
						classes = new HashSet<String>();
					}else if(tagname.equals("classitem")){
						classes.add(parser.nextText());
					}else if(tagname.equals("index")){
						dataList = new HashMap<String, List<DataItem>>();
					}else if(tagname.equals("indexdata")){
						listDataItems = new ArrayList<DataItem>();
						// Takes the first attribute whatever its name is; writeXML writes id as
						// the only attribute, so the group key survives a round trip.
						dataitemkey = parser.getAttributeValue(0);
					}else if(tagname.equals("indexitem")){
						dataItem = new DataItem();
					}else if(tagname.equals("itemkey")){
						dataItem.setItemKey(parser.nextText());
					}else if(tagname.equals("isfinish")){
						String tag = parser.nextText();
						// "0" means finished and any other text means unfinished, matching
						// writeXML, which writes "0" for true and "1" for false.
						if(tag.equals("0")){
							dataItem.setIsfinish(true);
						}else{
							dataItem.setIsfinish(false);
						}
						
					}else if(tagname.equals("matedata")){
						mateData = new MateData();
					}else if(tagname.equals("classkey")){
						mateData.setClassname(parser.nextText());
					}else if(tagname.equals("classtime")){
						mateData.setClassTime(parser.nextText());
					}else if(tagname.equals("descdata")){
						descData = new ArrayList<String>();
					}else if(tagname.equals("item")){
						descData.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endname = parser.getName();
					if(endname.equals("classes")){
						indexModel.setClasses(classes);
					}else if(endname.equals("index")){
						indexModel.setDataList(dataList);
					}else if(endname.equals("indexdata")){
						// Groups go into a HashMap, so a repeated id replaces the earlier group's
						// list.
						dataList.put(dataitemkey, listDataItems);
					}else if(endname.equals("indexitem")){
						listDataItems.add(dataItem);
					}else if(endname.equals("descdata")){
						dataItem.setDescData(descData);
					}else if(endname.equals("matedata")){
						dataItem.setMateData(mateData);
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			throw new Exception();
		}finally{
			is.close();
		}
		return indexModel;
	}
	
	/**
	 * Writes elements in the order getXML expects and returns true once the whole document is
	 * written; on failure it throws instead of returning false. The stream is flushed and closed
	 * either way, so the caller cannot write to it afterwards.
	 */
	public static boolean writeXML(LocalIndexModel index,OutputStream os) throws Exception{
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "root");
			serializer.startTag(null, "appversion");
			serializer.text(index.getAppSersion());
			serializer.endTag(null, "appversion");
			serializer.startTag(null, "lastdatatime");
			serializer.text(index.getLastDataTime());
			serializer.endTag(null, "lastdatatime");
			serializer.startTag(null, "classes");
			
			// The set is copied to a list so it can be indexed; the written order is the set's
			// iteration order, not insertion order.
			List<String> strings = new ArrayList<String>(index.getClasses());
			for(int i=0;i<index.getClasses().size();i++){
				serializer.startTag(null, "classitem");
				serializer.text(strings.get(i));
				serializer.endTag(null, "classitem");
			}
			
			serializer.endTag(null, "classes");
			serializer.startTag(null, "index");
			Map<String, List<DataItem>> listMap = index.getDataList();
			for(String key:listMap.keySet()){
				serializer.startTag(null, "indexdata");
				serializer.attribute(null, "id", key);
				List<DataItem> list = listMap.get(key);
				for(int i=0;i<list.size();i++){
					serializer.startTag(null, "indexitem");
					DataItem dataItem = list.get(i);
					serializer.startTag(null, "itemkey");
					serializer.text(dataItem.getItemKey());
					serializer.endTag(null, "itemkey");
					serializer.startTag(null, "isfinish");
					serializer.text(dataItem.isIsfinish()?"0":"1");
					serializer.endTag(null, "isfinish");
					// matedata and descdata are written for every item, so each item needs a
					// non-null MateData and description list at this point.
					MateData mateData = dataItem.getMateData();
					serializer.startTag(null, "matedata");
					serializer.startTag(null, "classkey");
					serializer.text(mateData.getClassname());
					serializer.endTag(null, "classkey");
					serializer.startTag(null, "classtime");
					serializer.text(mateData.getClassTime());
					serializer.endTag(null, "classtime");
					serializer.endTag(null, "matedata");
					List<String> descData = dataItem.getDescData();
					serializer.startTag(null, "descdata");
					for(int j=0;j<descData.size();j++){
						serializer.startTag(null, "item");
						serializer.text(descData.get(j));
						serializer.endTag(null, "item");
					}
					serializer.endTag(null, "descdata");
					serializer.endTag(null, "indexitem");
				}
				serializer.endTag(null, "indexdata");
			}
			serializer.endTag(null, "index");
			serializer.endTag(null, "root");
			serializer.endDocument();
		} catch (Exception e) {
			throw new Exception();
		}finally{
			os.flush();
			os.close();
		}
		return true;
	}

}
