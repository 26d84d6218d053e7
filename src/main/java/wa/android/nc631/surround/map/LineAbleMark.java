/*
 * A text mark that also draws a line from itself to the next mark in a shared list.
 */
package wa.android.nc631.surround.map;

import java.util.ArrayList;

public class LineAbleMark extends BaseMark implements BaseMark.showInMark,BaseMark.lineToAnother{
	String markText;
	ArrayList<BaseMark> list;
		
	public ArrayList<BaseMark> getList() {
		return list;
	}

	public void setList(ArrayList<BaseMark> list) {
		this.list = list;
	}

	public void setMarkText(String markText) {
		this.markText = markText;
	}

	@Override
    public String getMarkText() {
	return markText;
    }

    @Override
    public BaseMark getNext() {
	// Finds itself in the shared list; a mark that is not in the list, or is the last one, has no
	// next. Example: in a list of three, the second returns the third and the third returns null.
	int indexOf = list.indexOf(this);
	if(indexOf<0 || indexOf>=list.size()-1){
	    return null;
	}else{
	    return list.get(indexOf+1);
	}
    }
}
