package unnamed;

import android.os.Bundle;

/**
 * Stand-in part of the Kaixin SDK, which can't be had: how KaixinAuth.login reports its outcome.
 */
public interface AuthListener 
{
	void onAuthSucceed(Bundle values);

	void onAuthError(AuthError error);

	void onAuthCancel();

	void onAuthCancelLogin();
}
