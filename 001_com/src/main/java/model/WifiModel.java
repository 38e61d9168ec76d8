package model;

import mvp.model.BaseModel;

/**
 * The model of the Wi-Fi password presenter; the scan result is kept by the presenter.
 */
public class WifiModel extends BaseModel {
}
