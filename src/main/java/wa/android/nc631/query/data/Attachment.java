package wa.android.nc631.query.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One attachment of a visit: file id, file name and size text (e.g. "12KB").
 * Serializable, because it travels inside QueryAttachmentListVO in an Intent.
 */
public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fileid;

    private String filename;

    private String filesize;

    public String getFileid()
    {
        return fileid;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getFilesize()
    {
        return filesize;
    }

    public void setAttributes(Map<String, String> mapvalue)
    {
        if (mapvalue != null)
        {
            fileid = mapvalue.get("fileid");
            filename = mapvalue.get("filename");
            filesize = mapvalue.get("filesize");
        }
    }
}
