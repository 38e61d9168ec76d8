/*
 * Empty subclass of BaseModel that NetSdkFetchModel extends; it adds no members.
 */
package com.q360.lannonex.api.model;

import mvp.model.BaseModel;

public class BaseFetchModel extends BaseModel {

}
