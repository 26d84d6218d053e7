/*
 * The detail of a received message, parsed from a nested map. setAttributes fills the sender,
 * style, title, send time, row count, content, receiver list and a DataVO. The DataVO comes from
 * processDataVO, which builds each row through processRowVO, which builds item lists through
 * processListItem. type, msgid and recviNameForView are set only through their setters.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * 收件邮件详情
 * 
 */
public class ReceiveMessageDetailVO extends ValueObject {
	/**
	 * 消息类型
	 */
	private String type;
	/**
	 * 发送时间
	 */
	private String sendtime;
	/**
	 * 邮件内容
	 */
	private String content;
	/**
	 * 邮件标题
	 */
	private String title;
	/**
	 * 发送人
	 */
	private String sendername;
	/**
	 * 接收人
	 */
	private List<PersonVO> receivers;
	/**
	 * setAttributes does not fill this field. It is set only through setMsgid.
	 */
	private String msgid;
	private String senderid;
	private String recviNameForView;
	/**
	 * 消息样式
	 */
	private String style;

	/**
	 * The structured body under the "data" key. It is null when the map has no "data" entry.
	 */
	private DataVO data;

	/**
	 * 消息总条数
	 */
	private String rowcnt;

	public String getRecviNameForView() {
		return recviNameForView;
	}

	public void setRecviNameForView(String recviNameForView) {
		this.recviNameForView = recviNameForView;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getSenderid() {
		return senderid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public List<PersonVO> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<PersonVO> receivers) {
		this.receivers = receivers;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getRowcnt() {
		return rowcnt;
	}

	public void setRowcnt(String rowcnt) {
		this.rowcnt = rowcnt;
	}

	public DataVO getData() {
		return data;
	}

	public void setData(DataVO data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map mapvalue) {
		// A null map changes nothing. Otherwise every scalar field below is overwritten, with null
		// for a missing key.
		if (mapvalue != null) {

			String senderid = (String)mapvalue.get("senderid");
			this.setSenderid(senderid);
			
			this.setStyle((String) mapvalue.get("style"));

			String sendername = (String)mapvalue.get("sendername");
			this.setSendername(sendername);
			
			String title = (String)mapvalue.get("title");
			this.setTitle(title);

			String sendtime = (String) mapvalue.get("sendtime");
			this.setSendtime(sendtime);

			String rowcnt = (String)mapvalue.get("rowcnt");
			this.rowcnt = rowcnt;
			
			List<Map<String, String>> receiverslist = (List<Map<String, String>>) mapvalue.get("person");

			// Receivers are rebuilt only when "person" is present. Otherwise the earlier list is
			// kept.
			if (receiverslist != null) {
				receivers = new ArrayList<PersonVO>();
				for (Map<String, String> receiver : receiverslist) {
					PersonVO person = new PersonVO();
					person.setAttributes(receiver);
					receivers.add(person);

				}
			}// 设置接受人列表
			String content = (String) mapvalue.get("content");

			this.content = content;

			this.data = processDataVO((Map)mapvalue.get("data"));
		}
	}

	/**
	 * FUNC 解析DataVo
	 * @param dataMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private DataVO processDataVO(Map dataMap) {
		// Returns null for a null map. Otherwise it returns a DataVO whose row list stays unset
		// when there is no "row" key.
		DataVO dataVO = null;

		if (dataMap != null) {
			dataVO = new DataVO();
			List<Map> rowMaps = (List<Map>)dataMap.get("row");
			if(rowMaps !=null){
				List<RowVO> listRow = new ArrayList<RowVO>();
				for(Map rowMap : rowMaps){
					// processRowVO returns null only for a null map, so a null entry in "row" adds
					// a null RowVO to the list.
					listRow.add(processRowVO(rowMap));
				}
				dataVO.setRow(listRow);
			}

			dataVO.setContent((String)dataMap.get("content"));
		}

		return dataVO;
	}

	/**
	 * FUNC 解析RowVO
	 * @param rowMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private RowVO processRowVO(Map rowMap) {
		// Builds a row from its "item" list, its "style" and "id" strings and a flattened child
		// list. It returns null for a null map.
		RowVO row = null;

		if(rowMap != null){
			row = new RowVO();

			//解析列表项
			List<Map> listItem = (List<Map>) rowMap.get("item");
			if(listItem != null){
				row.setItem(processListItem(listItem));
			}

			// Each "child" entry holds its own "row" list, and all of those rows merge into one
			// ChildRowVO list. A child row without "item" is dropped. For example, child
			// [{row:[{item:[a]},{}]},{row:[{item:[b]}]}] gives two ChildRowVOs.
			List<Map> listChild = (List<Map>)rowMap.get("child");
			if(listChild != null){
				List<ChildRowVO> childRowList  = new ArrayList<ChildRowVO>();
				for(Map map : listChild){
					List<Map> childRows = (List<Map>)map.get("row");
					if(childRows != null){
						for(Map mapItem : childRows){
							ChildRowVO childRow = new ChildRowVO();

							List<Map> childItems = (List<Map>)mapItem.get("item");
							if(childItems != null){
								childRow.setItem(processListItem(childItems));
								childRowList.add(childRow);
							}
						}
					}
				}
				row.setChild(childRowList);
			}

			row.setStyle((String)rowMap.get("style"));
			row.setId((String)rowMap.get("id"));
		}

		return row;
	}

	/**
	 * 解析列表项
	 * @param listItem
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<ItemVO> processListItem(List<Map> listItem) {
		// Returns null for a null list. Each entry becomes an ItemVO from its "@name" and "value".
		// "@id" is stored straight into the id field, and the remaining keys pass through their
		// setters as strings, or null when missing.
		List<ItemVO> itemlist = null;
		if(listItem != null){
			itemlist = new ArrayList<ItemVO>();
			for(Map itemMap : listItem){
				ItemVO item = new ItemVO((String)itemMap.get("@name"), (String)itemMap.get("value"));
				item.id = (String)itemMap.get("@id");
				item.setCheckstatus((String)itemMap.get("checkstatus"));
				item.setMode((String)itemMap.get("mode"));
				item.setReadonly((String)itemMap.get("readonly"));
				item.setReferid((String)itemMap.get("referid"));
				item.setRefertype((String)itemMap.get("refertype"));
				item.setValuedesc((String)itemMap.get("valuedesc"));
				itemlist.add(item);
			}

			return itemlist;
		}else{
			return itemlist;
		}

	}
}
