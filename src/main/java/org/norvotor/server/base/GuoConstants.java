package org.norvotor.server.base;

/**
 * 常量接口，页面和服务实现它；目前代码中没有用到其中的常量
 */
public interface GuoConstants {
}
