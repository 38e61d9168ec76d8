// Stand-in for the local logger library's ILogStrategy (com.qihoo.local.logger), which no registry serves:
// decides whether a line of a priority and tag is printed or written.
package com.qihoo.local.logger;

public interface ILogStrategy {
    boolean isLoggable(int priority, String tag);
}
