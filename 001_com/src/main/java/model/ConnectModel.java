package model;

import mvp.model.BaseModel;

/**
 * The model of the LAN connect presenter; it keeps no state of its own.
 */
public class ConnectModel extends BaseModel {
}
