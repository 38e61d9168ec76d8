/*
 * Wraps a JSONObject as an AccountReport whose toJson returns the object's string form.
 */
package app.report;

import com.qihoo360.accounts.api.auth.AccountReport;

import org.json.JSONObject;

public class ReportJson implements AccountReport {
	private JSONObject json = null;

	public ReportJson(JSONObject json){
		this.json = json;
	}
	@Override
	public String toJson() {
		return this.json.toString();
	}

}
