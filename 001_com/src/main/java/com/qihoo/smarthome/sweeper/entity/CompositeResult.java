/*
 * Holds a batch reply: a list of SweeperProtocol results plus the names listed in fastCmds. Both
 * lists are plain mutable fields with no copy or null check, so callers must handle a null list.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class CompositeResult {
    private List<SweeperProtocol> cmds;
    /**
     * 表示这些指令需要通过快速通道拿数据
     */
    private List<String> fastCmds;

    public List<SweeperProtocol> getCmds() {
        return cmds;
    }

    public List<String> getFastCmds() {
        return fastCmds;
    }

    public void setCmds(List<SweeperProtocol> cmds) {
        this.cmds = cmds;
    }

    public void setFastCmds(List<String> fastCmds) {
        this.fastCmds = fastCmds;
    }

    @Override
    public String toString() {
        return "CompositeResult{" +
                "cmds=" + cmds +
                ", fastCmds=" + fastCmds +
                '}';
    }
}
