package com.qihoo.adsdk.report;

/** The A/B test group an event or page is reported under; it goes into the record's "ab" field. */
public enum AbTestTag {
    A
}
