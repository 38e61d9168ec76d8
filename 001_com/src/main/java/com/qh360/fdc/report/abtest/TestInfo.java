/*
 * Describes one experiment the user belongs to: test and plan ids, names, plan index, metric
 * names, a join flag and a bundle of variables. toJson builds a JSON view that toString
 * pretty-prints for logs. writeToParcel and the Parcel constructor let Android pass instances
 * between components, and both must keep the same field order.
 */
package com.qh360.fdc.report.abtest;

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
    Bundle vars;
    public String[] metrics;
    public boolean isJoinTest = false;

    TestInfo() {
    }

    /**
     * putOpt drops keys whose value is null, so missing ids or names are left out, while planIndex
     * and isJoinTest are always present; metrics are emitted under the key metric only when the
     * array is non-null.
     */
    final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.putOpt("testId", testId);
        result.putOpt("planId", planId);

        result.putOpt("testName", testName);
        result.putOpt("planName", planName);

        result.putOpt("planIndex", planIndex);
        result.putOpt("isJoinTest", isJoinTest);

        if (metrics != null) {
            JSONArray array = new JSONArray();
            for (String s : metrics) {
                array.put(s);
            }
            result.putOpt("metric", array);
        }

        result.putOpt("vars", VarsJsonHelper.convert(vars));

        return result;
    }

    @Override
    public String toString() {
        try {
            // Indents by two spaces; any failure is logged and the method yields null rather than
            // throwing.
            return toJson().toString(2);
        } catch (Throwable e) {
            Logger.e("error dump testinfo.", e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any throwable raised while writing is logged and not rethrown.
        try {
            dest.writeString(this.testName);
            dest.writeString(this.planName);

            dest.writeInt(this.planIndex);

            dest.writeString(this.testId);
            dest.writeString(this.planId);
            dest.writeBundle(this.vars);
            // Parcel encodes a null array so that createStringArray reads it back as null.
            dest.writeStringArray(this.metrics);
            dest.writeByte((byte)(this.isJoinTest ? 1 : 0));
        } catch (Throwable e) {
            Logger.e("writeToParcel", e);
        }
    }

    protected TestInfo(Parcel in) {
        this.testName = in.readString();
        this.planName = in.readString();
        this.planIndex = in.readInt();
        this.testId = in.readString();
        this.planId = in.readString();
        this.vars = in.readBundle();
        this.metrics = in.createStringArray();
        this.isJoinTest = in.readByte() != 0;
    }

    public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel source) {
            return new TestInfo(source);
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };
}
