// Stand-in for the feedback SDK (com.qihoo.qfeedbacksdk), a service that can't be had here: what a
// feedback report carries.
package com.qihoo.qfeedbacksdk;

import com.qihoo.qfeedbacksdk.model.PathItem;

import java.util.List;

public class QFeedBackParam {

    public final String content;
    public final int defaultIssue;
    public final List<PathItem> logPathItems;

    private QFeedBackParam(Builder builder) {
        content = builder.content;
        defaultIssue = builder.defaultIssue;
        logPathItems = builder.logPathItems;
    }

    public static class Builder {
        private String content;
        private int defaultIssue;
        private List<PathItem> logPathItems;

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder defaultIssue(int issue) {
            this.defaultIssue = issue;
            return this;
        }

        public Builder logPathItems(List<PathItem> items) {
            this.logPathItems = items;
            return this;
        }

        public QFeedBackParam build() {
            return new QFeedBackParam(this);
        }
    }
}
