package wa.android.nc631.message.view;

/**
 * Opens a saved attachment with a viewer for its type, as in the schedule screens
 * (ishavethisfile, getAttachmentIntent).
 */
public class OnAttachmentOpenedActions extends wa.android.nc631.schedule.view.OnAttachmentOpenedActions {
}
