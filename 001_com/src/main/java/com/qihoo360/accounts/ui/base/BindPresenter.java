/*
 * Runtime-retained annotation on page classes. It lists presenter classes that BaseActivity
 * instantiates in order, with no-arg constructors, when it creates the page.
 */
package com.qihoo360.accounts.ui.base;

import com.qihoo360.accounts.ui.base.p.BasePresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用注解来绑定Presenter
 * 用于注解在具体的Fragment子类上，用于绑定该Fragment上的Presenter
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindPresenter {
    Class<? extends BasePresenter>[] value();
}
