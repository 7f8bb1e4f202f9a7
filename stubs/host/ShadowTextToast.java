package host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the system's text toasts (Robolectric's own give no view): as on a device, an app
 * that targets SDK 29 or lower gets the toast's text view, laid out by the system. The toast is
 * recorded as Robolectric records any other.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		if (context.getApplicationInfo().targetSdkVersion < 30) toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
