package model;

import mvp.model.BaseModel;

/**
 * A presenter's model that holds one value of type T (the connect-mode list keeps none).
 */
public class DataModel<T> extends BaseModel {
}
