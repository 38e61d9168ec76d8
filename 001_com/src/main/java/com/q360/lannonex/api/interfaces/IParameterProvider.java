/*
 * Supplies the FCParameter from which ParameterInitService reads the region and port.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.lannonex.api.bean.FCParameter;

public interface IParameterProvider {
    /**
     * 获取配网参数
     *
     * @return FCParameter
     */
    FCParameter getParameter();
}
