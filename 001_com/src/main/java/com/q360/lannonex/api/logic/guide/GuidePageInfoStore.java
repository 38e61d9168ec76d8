/*
 * Stores the three guide-page URLs of a GuidePageInfo in app preferences and rebuilds the object
 * from them. Each URL is kept under the product key followed by a fixed suffix, so entries for
 * different product keys stay apart. Both directions log the pk and the object. The generic save
 * and load only forward to the named methods.
 */
package com.q360.lannonex.api.logic.guide;

import android.app.Application;

import com.q360.lannonex.api.bean.GuidePageInfo;

import bootstrap.AppContextHolder;

import lannonex.LannoNexLogger;

import util.PrefsUtil;

public class GuidePageInfoStore implements KeyValueStore<GuidePageInfo> {

    @Override
    public void save(String pk, GuidePageInfo value) {
        saveGuidePageInfo(pk, value);
    }

    @Override
    public GuidePageInfo load(String pk) {
        return loadGuidePageInfo(pk);
    }

    public void saveGuidePageInfo(String pk, GuidePageInfo idp) {
        // A null value writes nothing, so any URLs saved earlier for this pk stay in place.
        if (idp == null) {
            return;
        }

        Application app = AppContextHolder.getApplication();
        PrefsUtil.putPref(app, pk + "conn_net_guide", idp.getConnNetGuideUrl());
        PrefsUtil.putPref(app, pk + "more_solution", idp.getMoreSolutionUrl());
        PrefsUtil.putPref(app, pk + "more_help", idp.getMoreHelpUrl());
        LannoNexLogger.infoWithTag("GuidePageSaveInstance", String.format("onSaveInstance pk:%s net guide:%s", pk, idp.toString()));
    }

    public GuidePageInfo loadGuidePageInfo(String pk) {
        Application app = AppContextHolder.getApplication();
        // Missing entries read back as "", so the loader always returns a new object and never
        // null.
        String netGuideUrl = (String) PrefsUtil.getPref(app, pk + "conn_net_guide", "");
        String moreSolutionUrl = (String) PrefsUtil.getPref(app, pk + "more_solution", "");
        String moreHelpUrl = (String) PrefsUtil.getPref(app, pk + "more_help", "");
        GuidePageInfo idp = new GuidePageInfo();
        idp.setConnNetGuideUrl(netGuideUrl);
        idp.setMoreSolutionUrl(moreSolutionUrl);
        idp.setMoreHelpUrl(moreHelpUrl);
        LannoNexLogger.infoWithTag("GuidePageSaveInstance", String.format("onRestoreInstance pk:%s net guide:%s", pk, idp.toString()));
        return idp;
    }
}
