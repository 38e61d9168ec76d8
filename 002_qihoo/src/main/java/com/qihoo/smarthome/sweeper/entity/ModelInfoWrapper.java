package com.qihoo.smarthome.sweeper.entity;

/**
 * Data of the model information response: the model's description under "modelInfo".
 */
public class ModelInfoWrapper {
    private ModelInfo modelInfo;

    public ModelInfo getModelInfo() {
        return modelInfo;
    }
}
