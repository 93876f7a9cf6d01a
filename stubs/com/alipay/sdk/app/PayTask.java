// Stand-in for the Alipay payment SDK: answers "cancelled" (6001) unless a test sets testAnswer; no network.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static volatile String testAnswer;

	public static volatile boolean testAccountExists;

	private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String answer = testAnswer;
		return answer != null ? answer : CANCELLED;
	}

	public boolean checkAccountIfExist() {
		return testAccountExists;
	}
}
