package wa.android.libs.groupview;

/**
 * Opens a saved attachment with a viewer for its type, as in the schedule screens
 * (ishavethisfile, getAttachmentIntent).
 */
public class OnAttachmentOpenedActions extends wa.android.nc631.schedule.view.OnAttachmentOpenedActions {
}
