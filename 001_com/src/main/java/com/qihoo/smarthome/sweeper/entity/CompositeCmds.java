/*
 * Batches CmdHead commands with mixed payload types together with a list of mainCmds strings. Only
 * the constructor sets them, and only toString reads them.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class CompositeCmds {
    private List<CmdHead<?>> cmds;
    private List<String> mainCmds;

    public CompositeCmds(List<CmdHead<?>> cmds, List<String> mainCmds) {
        this.cmds = cmds;
        this.mainCmds = mainCmds;
    }

    @Override
    public String toString() {
        return "CompositeCmds{" +
                "cmds=" + cmds +
                ", mainCmds=" + mainCmds +
                '}';
    }
}
