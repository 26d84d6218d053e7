package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A redirect entry of a menu function (the lists really hold the server's maps).
 */
public class UrlVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
