// Stand-in for the Reaper ad network's request settings (com.fighter.loader.adspace.ReaperAdSpace).
package com.fighter.loader.adspace;

public class ReaperAdSpace {
    private final String positionId;

    public ReaperAdSpace(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
