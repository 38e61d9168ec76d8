/*
 * Result container pairing a list of SweeperProtocol commands with a list of plain string
 * commands, both mutable through setters.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class CompositeResult {
	/**
	 * Both lists stay null until set, and the getters return the stored list objects themselves.
	 */
	private List<SweeperProtocol> cmds;

	private List<String> fastCmds;

	public List<SweeperProtocol> getCmds() {
		return cmds;
	}

	public void setCmds(List<SweeperProtocol> cmds) {
		this.cmds = cmds;
	}

	public List<String> getFastCmds() {
		return fastCmds;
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
