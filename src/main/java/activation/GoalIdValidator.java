/*
 * Checks a goal ID before use. An empty result means the ID is non-null and exactly 36 characters
 * long; otherwise the returned text names the problem, and reportError logs the state code.
 */
package activation;

import android.util.Log;

public final class GoalIdValidator {

	private static String logTag = "ADNET-ATS";

	public static String validateGoalId(String goalId) {
		String str = "";
		if (goalId == null) {
			reportError(-1001);
			str = new String("Please Enter goalId");
		} else if (goalId.length() != 36) {
			str = str + "The goalId length is not 36, please check adnet goalId";
			reportError(-1001);
		}
		return str;
	}

	public static void reportError(int code) {
		switch (code) {
		// Both the null case and the wrong-length case report this code.
		case -1001:
			Log.e(logTag, "GOAL_ID_LENGTH_WARNING");
			break;
		case -1002:
			Log.e(logTag, "CONNECT_TO_SERVER_ERROR");

			break;
		default:
			Log.e(logTag, "unknow error 请洽客服人员");
		}
		Log.i(logTag, "ATS SDK state is " + code);
	}

}
