package cn.com.brivonia.transport.base;

/**
 * 接口基类
 */
public interface BaseView {

}
