/*
 * Copies the id, code, name, type and selection flag of a given ArchiveVO. It adds a quantity text
 * that starts as an empty string rather than null.
 */
package wa.android.libs.commonform.data;

/**
 * A refer choice with the quantity entered for it.
 */
public class MaterialArchiveVO extends ArchiveVO {
	private static final long serialVersionUID = 1L;
	private String str_num = "";

	public MaterialArchiveVO(ArchiveVO vo) {
		setId(vo.getId());
		setCode(vo.getCode());
		setName(vo.getName());
		setType(vo.getType());
		setIsSelected(vo.getIsSelected());
	}

	public String getStr_num() {
		return str_num;
	}

	public void setStr_num(String str_num) {
		this.str_num = str_num;
	}
}
