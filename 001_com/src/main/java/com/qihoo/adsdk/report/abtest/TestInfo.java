/*
 * Describes one test assignment: test and plan names and ids, the plan index, metric names,
 * variables and whether the test was joined. It is Parcelable so provider replies and "joinTest"
 * arguments can carry it, and it renders as JSON for logging. writeToParcel and the Parcel
 * constructor must keep the same field order, with vars before metric.
 */
package com.qihoo.adsdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestInfo implements Parcelable {
	public String testName;
	public String planName;
	public int planIndex;
	public String testId;
	public String planId;
	public String[] metric;
	public Bundle vars;
	public boolean isJoinTest = false;

	public TestInfo() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Errors while writing are logged and not rethrown.
		try {
			dest.writeString(testName);
			dest.writeString(planName);
			dest.writeInt(planIndex);
			dest.writeString(testId);
			dest.writeString(planId);
			dest.writeBundle(vars);
			dest.writeStringArray(metric);
			dest.writeByte((byte) (isJoinTest ? 1 : 0));
		} catch (Throwable ext) {
			ABTestLog.errorWithThrowable("writeToParcel", ext);
		}
	}

	public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
		public TestInfo createFromParcel(Parcel in) {
			return new TestInfo(in);
		}

		public TestInfo[] newArray(int size) {
			return new TestInfo[size];
		}

	};

	public TestInfo(Parcel dest) {
		testName = dest.readString();
		planName = dest.readString();
		planIndex = dest.readInt();
		testId = dest.readString();
		planId = dest.readString();
		vars = dest.readBundle();
		// A metric array written as null reads back as null.
		metric = dest.createStringArray();
		isJoinTest = dest.readByte() != 0;
	}
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// putOpt skips null values, so unset ids and names are left out of the JSON.
		json.putOpt("testId", testId);
		json.putOpt("planId", planId);
		json.putOpt("testName", testName);
		json.putOpt("planName", planName);
		json.putOpt("planIndex", planIndex);
		json.putOpt("isJoinTest", isJoinTest);
		// A null metric leaves the "metric" key out; an empty array gives an empty JSON array.
		if (null != metric) {
			JSONArray ma = new JSONArray();
			for(String mi : metric)
				ma.put(mi);
			json.putOpt("metric", ma);
		}
		json.putOpt("vars", ABTestHelper.bundleToJson(vars));
		return json;
	}
	@Override
	public String toString() {
		try {
			// Indents by 2 spaces; returns null instead of throwing when the JSON cannot be built.
			return toJson().toString(2);
		} catch (Throwable t) {
			ABTestLog.errorWithThrowable("error dump testinfo.", t);
			return null;
		}
	}
}
