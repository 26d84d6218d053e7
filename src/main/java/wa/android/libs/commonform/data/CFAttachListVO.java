package wa.android.libs.commonform.data;

/**
 * The framework's name for wa.android.nc631.commonform.data.CFAttachListVO: a form field's
 * attachments, {count, attachment:[AttachmentVO]}.
 */
public class CFAttachListVO extends wa.android.nc631.commonform.data.CFAttachListVO {
}
