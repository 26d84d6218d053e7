package wa.android.nc631.commonform.activity;

import wa.android.nc631.commonform.data.AttachmentVO;

/**
 * The voice record of a form field's attachments.
 */
public class CFRecordData extends AttachmentVO {
	private static final long serialVersionUID = 1L;
}
