// Stand-in for the news ad network SDK's ad data (com.qihoo.news.zt.base.m).
package com.qihoo.news.zt.base.m;

public class ZtAdDataModel {
}
