// Stand-in for the OAID SDK's HonorSdkProvider (com.qihoo360.ld.sdk.oaid.provider.impl): the Honor OAID service.
package com.qihoo360.ld.sdk.oaid.provider.impl;

public class HonorSdkProvider extends BaseProvider {
}
