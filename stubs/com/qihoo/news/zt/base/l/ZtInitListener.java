// Stand-in for the news ad network SDK's init callback (com.qihoo.news.zt.base.l).
package com.qihoo.news.zt.base.l;

public interface ZtInitListener {
    void onInitComplete();
}
