package cn.com.brivonia.transport.base;

import java.io.Serializable;

/**
 * 基类
 */
@SuppressWarnings("serial")
public abstract class BaseBean implements Serializable {

}
