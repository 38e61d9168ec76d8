// Stand-in for the "viper" MVP library's layout description (com.q360.middle.viper.core.view),
// which no registry serves: the data-binding variable id the page's presenter is bound to.
package com.q360.middle.viper.core.view;

public class LayoutSpec {
    private final int variableId;

    public LayoutSpec(int variableId) {
        this.variableId = variableId;
    }

    public int getVariableId() {
        return variableId;
    }
}
