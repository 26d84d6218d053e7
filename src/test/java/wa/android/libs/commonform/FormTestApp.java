package wa.android.libs.commonform;

import wa.android.common.App;

/**
 * The app with no module, for form tests while the app's own NC631App is not in the build.
 */
public class FormTestApp extends App {
}
