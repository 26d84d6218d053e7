/*
 * Parses the initial data of a form from one server map. setAttributes fills the header values
 * through ItemInitValueVO.loadVO and the body values through BinfoInitValueVO.loadList, and it
 * builds each formula and refer filter by calling setAttributes on a new object per entry.
 * addItemList lets callers append their own header values after parsing. If the formula or filter
 * key is absent or not a list, that field keeps its earlier value, which is null on a fresh
 * object.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Initial data of a form ("forminitdata"): values for the bound header, the header, each body
 * and extra body lines, plus the fields with formulas and the refer filters.
 */
public class FormInitDataVO {
	private List<ItemInitValueVO> boundvaluelist;
	private List<ItemInitValueVO> hinitvaluelist;
	private List<BminfoInitValueVO> bminfoinitvaluelist;
	private List<BinfoInitValueVO> binfoinitvaluelist;
	private List<ResFomulaVO> fomulastruct;
	private ArrayList<RelateFilterVO> relatedfilterlist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A null map leaves every list as it was.
		if (map == null) {
			return;
		}
		// ItemInitValueVO.loadVO returns null for anything but a list, so both header-value lists
		// may be null after parsing.
		boundvaluelist = ItemInitValueVO.loadVO(map.get("boundvaluelist"));
		hinitvaluelist = ItemInitValueVO.loadVO(map.get("hinitvaluelist"));
		bminfoinitvaluelist = BinfoInitValueVO.loadList(map.get("bminfoinitvaluelist"), BminfoInitValueVO.class);
		binfoinitvaluelist = BinfoInitValueVO.loadList(map.get("binfoinitvaluelist"), BinfoInitValueVO.class);
		// Each entry is cast to Map, so an entry of another type throws ClassCastException and
		// stops parsing partway through.
		if (map.get("fomulastruct") instanceof List) {
			fomulastruct = new ArrayList<ResFomulaVO>();
			for (Object o : (List) map.get("fomulastruct")) {
				ResFomulaVO f = new ResFomulaVO();
				f.setAttributes((Map) o);
				fomulastruct.add(f);
			}
		}
		if (map.get("relatedfilterlist") instanceof List) {
			relatedfilterlist = new ArrayList<RelateFilterVO>();
			for (Object o : (List) map.get("relatedfilterlist")) {
				RelateFilterVO f = new RelateFilterVO();
				f.setAttributes((Map) o);
				relatedfilterlist.add(f);
			}
		}
	}

	/**
	 * Appends header values given by the caller.
	 */
	public void addItemList(List<ItemInitValueVO> list) {
		// Creating the list here lets callers add values even when the reply had no
		// "hinitvaluelist". A null argument makes addAll throw NullPointerException.
		if (hinitvaluelist == null) {
			hinitvaluelist = new ArrayList<ItemInitValueVO>();
		}
		hinitvaluelist.addAll(list);
	}

	public List<ItemInitValueVO> getBoundvaluelist() {
		return boundvaluelist;
	}

	public List<ItemInitValueVO> getHinitvaluelist() {
		return hinitvaluelist;
	}

	public List<BminfoInitValueVO> getBminfoinitvaluelist() {
		return bminfoinitvaluelist;
	}

	public List<BinfoInitValueVO> getBinfoinitvaluelist() {
		return binfoinitvaluelist;
	}

	public List<ResFomulaVO> getFomulastruct() {
		return fomulastruct;
	}

	public ArrayList<RelateFilterVO> getRelatedfilterlist() {
		return relatedfilterlist;
	}
}
